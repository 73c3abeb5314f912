/*
 * Drives an editable list of consulting entries, each row holding a text field and a nested
 * four-column image grid. Typing is written straight back into the row's ConsultingContentVo, so
 * the data list holds what the user entered. Deleting an image is handled inside the grid, while
 * add and preview taps go out through the OnConsultingActionListener given to the constructor.
 */
package com.example.chaoyun.module.home.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.ConsultingContentVo;
import com.example.chaoyun.widget.MyGridLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class ConsultingContentAdapter
        extends BaseQuickAdapter<ConsultingContentVo, BaseRecyclerHolder>
        implements LoadMoreModule {

    // 图片添加与预览的回调接口
    public interface OnConsultingActionListener {
        /**
         * Receives the outer row position, read when the tap happens, so the caller knows which
         * entry the new image belongs to.
         */
        void onAddImage(int position);

        /**
         * Receives the tapped index inside the image grid together with the row's list field.
         */
        void onPreviewImages(int position, List<LocalMedia> images);
    }

    // 持有listener引用
    public OnConsultingActionListener listener;

    public ConsultingContentAdapter(OnConsultingActionListener listener) {
        super(R.layout.item_consulting_content);
        this.listener = listener;
    }

    @Override
    public void convert(BaseRecyclerHolder baseRecyclerHolder, ConsultingContentVo consultingContentVo) {
        // 处理EditText的TextWatcher复用问题
        EditText etInput = baseRecyclerHolder.getView(R.id.et_input_con);
        // Rows are recycled, so the EditText may still carry the previous row's watcher in its
        // tag; removing it first stops setText below from writing this row's text into that other
        // row's object.
        if (etInput.getTag() instanceof TextWatcher) {
            etInput.removeTextChangedListener((TextWatcher) etInput.getTag());
        }
        etInput.setText(consultingContentVo.content);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    consultingContentVo.content = "";
                } else {
                    consultingContentVo.content = editable.toString();
                }
            }
        };
        // The watcher is added only after setText, so loading the stored content does not echo
        // back into the object; the tag keeps it so the next bind can remove it.
        etInput.addTextChangedListener(textWatcher);
        etInput.setTag(textWatcher);

        // The first row never shows its delete icon, so the first entry cannot be removed from its
        // own row.
        baseRecyclerHolder.setGone(R.id.iv_con_del, baseRecyclerHolder.getAdapterPosition() == 0);


        RecyclerView rvImgs = baseRecyclerHolder.getView(R.id.mRecyclerView);
        // A fresh grid adapter is built on every bind and given this row's images list.
        ConsultingContentV2Adapter consultingContentV2Adapter = new ConsultingContentV2Adapter();
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(getContext(), 4);
        gridLayoutManager.setScrollEnabled(false);
        rvImgs.setLayoutManager(gridLayoutManager);
        rvImgs.setAdapter(consultingContentV2Adapter);
        consultingContentV2Adapter.setNewInstance(consultingContentVo.images);

        consultingContentV2Adapter.addChildClickViewIds(R.id.iv_con_img, R.id.iv_add_con_img, R.id.iv_con_v2_del);
        consultingContentV2Adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_add_con_img:{
                        // getAdapterPosition is read at tap time, not bind time, so the index
                        // stays correct after rows above were removed.
                        listener.onAddImage(baseRecyclerHolder.getAdapterPosition());
                        break;
                    }
                    case R.id.iv_con_img:{
                        listener.onPreviewImages(position, consultingContentVo.list);
                        break;
                    }
                    case R.id.iv_con_v2_del:{
                        // position is the index inside the image grid, not the outer row.
                        consultingContentV2Adapter.removeImage(position);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Removes the outer row and redraws the whole list; an index outside the data throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        getData().remove(position);
        notifyDataSetChanged();
    }
}
