/*
 * Lets the user preview and save the chat font size, chosen from five steps: 12, 14, 16, 18 and
 * 20. Each of the five seek bars reports a step value from 0 to 4. bindSeekBar turns that step
 * into a size, applies it to both sample texts and holds it in selectedSize. initData restores the
 * saved size from the "textsize" preference and shows only the bar whose index matches it. Saving
 * writes selectedSize back to the preference and to QcApplication, then closes the screen.
 */
package com.evvetor.qingchat.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;

import io.haydar.csb.CustomSeekBar;

public class TextSizeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitle titleBar;
    //滑动进度的 12 14 16 18 20
    private CustomSeekBar seekBarOne, seekBarTwo, seekBarThree, seekBarFour, seekBarZero;
    //头像
    private ImageView avatarImage;
    //示例文字
    private TextView sampleText, sampleTextSet;

    /**
     * Ordered so that index i belongs to the bar for size 12 + 2*i, and showSeekBar depends on
     * this order. For example, index 3 is seekBarThree, the bar for 18.
     */
    private CustomSeekBar[] seekBars;
    private PreferenceHub preferences;
    //选中的字体大小
    private int selectedSize;


    @Override
    protected MvpContract.Presenter getPresenter() {
        return createPresenter();
    }

    protected MinePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.text_size_activity);
    }

    @Override
    protected void initExtras() {
        preferences = PreferenceHub.getInstance();
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.textSizeActivityTitle);
        seekBarOne = findViewById(R.id.cusSeekBarone);
        seekBarTwo = findViewById(R.id.cusSeekBartwo);
        seekBarThree = findViewById(R.id.cusSeekBarthree);
        seekBarFour = findViewById(R.id.cusSeekBarfour);
        seekBarZero = findViewById(R.id.cusSeekBarzero);
        avatarImage = findViewById(R.id.textSizeActivityImgAvatar);
        sampleText = findViewById(R.id.textSizeActivityTxtText);
        sampleTextSet = findViewById(R.id.textSizeActivityTxtTextSet);
        // seekBarZero comes first here even though initListener binds it last; only this array
        // order matters to showSeekBar.
        seekBars = new CustomSeekBar[]{seekBarZero, seekBarOne, seekBarTwo, seekBarThree, seekBarFour};

        titleBar.setTitle(getString(R.string.text_size_size));
        titleBar.getRightTv().setVisibility(View.VISIBLE);
        titleBar.setRightTxt(getString(R.string.save));  //设置右边的标题
    }

    @Override
    public void initListener() {
        bindSeekBar(seekBarOne);
        bindSeekBar(seekBarTwo);
        bindSeekBar(seekBarThree);
        bindSeekBar(seekBarFour);
        bindSeekBar(seekBarZero);
        titleBar.getLeftIv().setOnClickListener(this);
        titleBar.getRightTv().setOnClickListener(this);
    }

    private void bindSeekBar(CustomSeekBar seekbar) {
        // Every bar gets the same handler, so each bar maps a step to a size in the same way. For
        // example, step 2 sets both samples and selectedSize to 16. Values outside 0 to 4 change
        // nothing.
        seekbar.setOnValueChanged(value -> {
            switch (value) {
                case 0:
                    sampleText.setTextSize(12);
                    sampleTextSet.setTextSize(12);
                    selectedSize = 12;
                    break;
                case 1:
                    sampleText.setTextSize(14);
                    sampleTextSet.setTextSize(14);
                    selectedSize = 14;
                    break;
                case 2:
                    sampleText.setTextSize(16);
                    sampleTextSet.setTextSize(16);
                    selectedSize = 16;
                    break;
                case 3:
                    sampleText.setTextSize(18);
                    sampleTextSet.setTextSize(18);
                    selectedSize = 18;
                    break;
                case 4:
                    sampleText.setTextSize(20);
                    sampleTextSet.setTextSize(20);
                    selectedSize = 20;
                    break;
            }
        });
    }

    /**
     * 将某一个滑动条显示  其他的隐藏
     */
    void showSeekBar(int tagId) {
        // Exactly one bar stays visible when tagId is between 0 and 4; any other tagId hides all
        // five.
        for (int i = 0; i < seekBars.length; i++) {
            if (tagId == i) {
                seekBars[i].setVisibility(View.VISIBLE);
            } else {
                seekBars[i].setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void initData() {
        String headPic = preferences.getUserInfoPrefs().getString("headpic", "");
        // A value of 0 means no size has been saved yet, in which case the samples and bars keep
        // their layout defaults.
        int size = preferences.getUserInfoPrefs().getInt("textsize", 0);

        ImageLoader.loadAvatar(this, headPic, avatarImage);
        if (size != 0) {
            sampleText.setTextSize(size);
            sampleTextSet.setTextSize(size);
            // A saved size other than the five steps still resizes the samples but leaves every
            // bar as the layout set it.
            switch (size) {
                case 12:
                    showSeekBar(0);
                    break;
                case 14:
                    showSeekBar(1);
                    break;
                case 16:
                    showSeekBar(2);
                    break;
                case 18:
                    showSeekBar(3);
                    break;
                case 20:
                    showSeekBar(4);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_left_iv:
                finish();
                break;
            case R.id.comm_right_tv:
                // If no bar has been moved, a toast asks the user to choose a size, but the screen
                // still closes without saving.
                if (selectedSize != 0) {
                    preferences.getUserInfoPrefs().putInt("textsize", selectedSize);
                    QcApplication.getInstance().setTextSize(selectedSize);
                } else {
                    ToastUtil.showShort(getString(R.string.text_size_select_size));
                }

                finish();
                break;
        }
    }
}
