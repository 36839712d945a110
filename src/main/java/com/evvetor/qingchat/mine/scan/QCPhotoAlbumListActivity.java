/*
 * Lists the device's photo albums, loaded by PhotoAlbumLoader, in a vertical list and opens the
 * chosen album for QR scanning. A tap puts that album as the Parcelable extra "album_datas" into
 * an intent for QCPhotoAlbumDetailsActivity, starts that activity and finishes this one, so going
 * back from the details screen skips this list. Finishing also dismisses the loading dialog.
 */
package com.evvetor.qingchat.mine.scan;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.util.PhotoAlbumLoader;
import com.evvetor.qingchat.mine.adapter.PhotoAlbumListAdapter;
import com.evvetor.qingchat.mine.bean.PhotoAlbumEntity;
import com.evvetor.qingchat.widget.CommTitle;
import com.evvetor.qingchat.sdk.LoadingDialog;

import java.util.List;

/**
 * 二维码 相册列表Activity
 */
public class QCPhotoAlbumListActivity extends BaseFragmentActivity {

    public CommTitle commTitle; // 标题
    private RecyclerView recyclerView;

    /**
     * Kept as a field so the click callback can fetch the album by position from the same list the
     * adapter shows.
     */
    private List<PhotoAlbumEntity> albumList;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.photo_album_list_activity);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initView() {
        commTitle = findViewById(R.id.photoAlbumListCommtitle);
        recyclerView = findViewById(R.id.photoAlbumListRecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        commTitle.setTitle(getString(R.string.album_list));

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
        PhotoAlbumLoader loader = new PhotoAlbumLoader(this);
        albumList = loader.loadAlbums();
        PhotoAlbumListAdapter adapter = new PhotoAlbumListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(albumList);

        adapter.setListener(new PhotoAlbumListAdapter.AlbumClickListener() {
            @Override
            public void onAlbumClick(PhotoAlbumEntity albumEntity,int position) {
                Intent intent = new Intent(QCPhotoAlbumListActivity.this, QCPhotoAlbumDetailsActivity.class);
                // The cast selects the Parcelable overload of putExtra, and the key must match the
                // one QCPhotoAlbumDetailsActivity reads.
                intent.putExtra("album_datas", (Parcelable) albumList.get(position));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the dialog is closed both when the back arrow is tapped and
        // when an album is chosen.
        LoadingDialog.dismiss(this);
    }
}
