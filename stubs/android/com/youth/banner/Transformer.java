/*
 * Stand-in for the banner library's page animations (no registry serves it): Banner fades a new page in
 * for DepthPage and just swaps it for Default.
 */
package com.youth.banner;

public enum Transformer {
    Default,
    DepthPage
}
