package com.alvolia.jbx.gsonbean;

/**
 * 课外笑话的一页，与趣闻同样的结构
 */
public class JokeBean extends FunnyBean {
}
