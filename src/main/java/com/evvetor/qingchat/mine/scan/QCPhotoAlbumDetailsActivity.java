/*
 * Shows the images of one album in a four-column grid and reads a QR code from the image the user
 * taps. The album arrives as the Parcelable extra "album_datas", which the album list screen puts
 * there. Its file paths are copied in reverse order into imagePaths, which also backs the adapter,
 * so a tapped position indexes both lists alike. A successful decode hands the text to the
 * broadcast helper under "erweima" and closes the screen; a failed one shows a toast and leaves
 * the grid open.
 */
package com.evvetor.qingchat.mine.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.scancode.QRCodeUtil;
import com.evvetor.qingchat.common.util.LocalBroadcastHelper;
import com.evvetor.qingchat.imagepicker.util.DisplayUtil;
import com.evvetor.qingchat.imagepicker.view.GridSpacingItemDecoration;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.mine.adapter.PhotoAlbumDetailsAdapter;
import com.evvetor.qingchat.mine.bean.PhotoAlbumEntity;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;
import com.evvetor.qingchat.sdk.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码 相册详情Activity
 */
public class QCPhotoAlbumDetailsActivity extends BaseFragmentActivity{

    public CommTitle commTitle; // 标题
    private RecyclerView recyclerView;

    private PhotoAlbumDetailsAdapter adapter;

    /**
     * Holds the album's paths in display order; the click callback reads from it by adapter
     * position, so it must stay the same list that is passed to setItems.
     */
    private List<String> imagePaths = new ArrayList<>();
    private LocalBroadcastHelper scanResultCache;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.photo_album_details_activity);
    }

    @Override
    protected void initExtras() {
        scanResultCache = new LocalBroadcastHelper();
    }

    @Override
    protected void initView() {
        commTitle = findViewById(R.id.photoAlbumDetailsCommtitle);
        recyclerView = findViewById(R.id.photoAlbumDetailsRecyclerview);

        commTitle.setTitle(getString(R.string.album_list));
        // 设置item间距，和列数
        int spanCount = 4;
        float spacing = 2.0F;
        // The 2 dp gap is converted to pixels for this display, and the same spanCount goes to
        // both the decoration and the layout manager so they agree on four columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, DisplayUtil.dp2px(this, spacing), false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
    }

    @Override
    protected void initListener() {
        commTitle.getLeftIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        PhotoAlbumEntity albumEntity = intent.getParcelableExtra("album_datas");

        assert albumEntity != null;
        // 倒序添加，最新的图片在前
        for (int i = albumEntity.filecontent.size() - 1; i >= 0; i--) {
            imagePaths.add(albumEntity.filecontent.get(i));
        }
        PhotoAlbumDetailsAdapter adapter = new PhotoAlbumDetailsAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(imagePaths);

        adapter.setListener(new PhotoAlbumDetailsAdapter.PhotoItemClickListener() {
            @Override
            public void onPhotoClick(String mBitmap, int positon) {
                // Taps that ClickUtils.isFastClick(500) flags as fast are ignored, so repeated
                // taps do not start a second decode.
                if (!ClickUtils.isFastClick(500)) {
                        QRCodeUtil.decode(imagePaths.get(positon), new QRCodeUtil.DecodeCallback() {
                            @Override
                            public void onDecoded(Bitmap bitmap, String text) {
                                // The decoded text is sent under the key "erweima" before the
                                // screen closes; the bitmap is not used.
                                scanResultCache.sendBroadcast("erweima", text);
                                finish();
                            }

                            @Override
                            public void onFailed() {
                                ToastUtil.showShort(getString(R.string.unidentification_pic));
                            }
                        });
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the loading dialog is dismissed on the back-arrow path and
        // after a successful decode.
        LoadingDialog.dismiss(this);
    }
}
