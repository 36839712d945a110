/*
 * Shows a grid of the user's emotions with one extra "add" cell after the last one, and in
 * selection mode lets each emotion be ticked or unticked. Cells are built fresh on every getView
 * call and their checkbox state is read back from the shared selectedEmotions list, so the
 * selection outlives redraws and list swaps. The add cell reports taps through OnAddClickListener,
 * which must be set first. setEmotions, setMode and clearSelection change state and then call
 * notifyDataSetChanged so the grid redraws.
 */
package com.evvetor.qingchat.chat.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*
 *
 * 我的表情adapter
 */
public class MyEmotionAdapter extends BaseAdapter {
    private Context context;
    private List<MyEmotionEntity> emotions = new ArrayList<>();
    private OnAddClickListener addListener;
    private OnSelectionChangedListener selectionListener;
    //显示模式 1:表情显示模式;2:选择模式
    private int mode;
    //选择的列表
    public List<MyEmotionEntity> selectedEmotions = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so later changes to that list show up on the next
     * redraw.
     */
    public MyEmotionAdapter(Context context, List<MyEmotionEntity> emotions, int mode) {
        this.context = context;
        this.emotions = emotions;
        this.mode = mode;
    }


    @Override
    public int getCount() {
        // One more than the list size leaves room for the trailing add cell, e.g. 5 emotions give
        // 6 cells; a null list gives no cells at all, not even the add cell.
        return null != emotions ? emotions.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // The add position, which equals the list size, falls outside the list and yields null.
        return emotions != null && position < emotions.size() ? emotions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new cell and attaches new listeners.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_emotions, null);
        RelativeLayout layout = view.findViewById(R.id.itemEmotionsLayout);
        ImageView imageView = view.findViewById(R.id.itemEmotionsImg);
        final CheckBox checkBox = view.findViewById(R.id.itemEmotionsCheckbox);
        try {
            if (isAddPosition(position)){
                checkBox.setVisibility(View.GONE);
                imageView.setImageResource(R.mipmap.jy_drltsz_btn_addperson);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks the position against the current count again at tap time, so a
                        // tap on a cell left over from a longer list is ignored; addListener must
                        // be non-null by then.
                        if (position == getCount() - 1) {
                            addListener.onAddClick();
                        }
                    }
                });
        }else {
                if (mode == 1){
                    checkBox.setVisibility(View.GONE);
                }else {
                    checkBox.setVisibility(View.VISIBLE);
                }
                final MyEmotionEntity entity= emotions.get(position);
                // Cells are rebuilt on each redraw, so the check mark is restored from
                // selectedEmotions; membership goes through List.contains and so through the
                // entity's equals.
                checkBox.setChecked(selectedEmotions.contains(entity));
                ImageLoader.loadImageRoundedPlaceholder(QcApplication.appContext,
                        entity.remote_path,imageView,R.mipmap.loading_emotion,
                        R.mipmap.loading_fail,4);
                //单击按钮
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In display mode (1) a tap on the cell does nothing; only mode 2 toggles
                        // the selection.
                        if (mode != 2){
                            return;
                        }
                        if (selectedEmotions.contains(entity)){
                            selectedEmotions.remove(entity);
                            checkBox.setChecked(false);
                        }else {
                            checkBox.setChecked(true);
                            selectedEmotions.add(entity);
                        }
                    }
                });
                // The checkbox has already changed its own state on click, so only the list needs
                // updating here.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedEmotions.contains(entity)){
                            selectedEmotions.remove(entity);
                        }else {
                            selectedEmotions.add(entity);
                        }
                    }
                });
            }
        }catch (Exception e){
            // Any failure while binding is only logged, and the cell is still returned, possibly
            // partly filled.
            e.printStackTrace();
        }
        return view;
    }

    private boolean isAddPosition(int position) {
        // A null list makes position 0 the add position.
        return position == (emotions == null ? 0:emotions.size());
    }

    /**
     * 更新表情列表,
     *
     * @param mode     显示模式:1:表情显示模式;2:选择模式;
     */
    public void setEmotions(List<MyEmotionEntity> emotions, int mode) {
        // selectedEmotions is kept as it is, so entries from an earlier list stay selected unless
        // clearSelection is called.
        this.emotions = emotions;
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * 设置模式
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setAddListener(OnAddClickListener addListener){
         this.addListener = addListener;
    }

    /**
     * 添加回调
     */
    public interface OnAddClickListener{
          public void onAddClick();
    }

    public void setSelectionListener(OnSelectionChangedListener selectionListener){
         this.selectionListener = selectionListener;
    }
    /**
     * 选择变化回调
     */
    public interface OnSelectionChangedListener{
         public void onSelectionChanged(List<Integer> selectionPosition);
    }

    /**
     * 清除所有选择
     */
    public void clearSelection(){
         // Empties the list in place and redraws the cells so no checkbox stays checked.
         selectedEmotions.clear();
         notifyDataSetChanged();
    }
}
