/*
 * Reuses the read-aloud screen as a recitation drill. The same text is loaded, but every line
 * except the current one is drawn in the background colour, and a button steps forward one
 * sentence at a time.
 */
package com.alvolia.jbx.chinese;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.alvolia.jbx.R;

/**
 * 背诵：只有当前句看得见，背出下一句后点按钮核对
 */
public class ChineseBeiSongActivity extends ChineseLangDuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate inflates this class's layout through getLayoutId and sets up mLyricView,
        // so that view is usable only after this call.
        super.onCreate(savedInstanceState);
        // 其余句子与背景同色，看不见
        mLyricView.setBrackgroundcolor(Color.WHITE);
        mLyricView.setNotCurrentPaintColor(Color.WHITE);
        findViewById(R.id.bs_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int next = mLyricView.getIndex() + 1;
                // On the last sentence, or with an empty list, the button does nothing.
                if (next < mLyric.list.size()) {
                    mLyricView.updateIndex(mLyric.list.get(next).fromTime);
                    mLyricView.invalidate();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chinese_beisong;
    }

    @Override
    protected String getMode() {
        return "背诵";
    }
}
