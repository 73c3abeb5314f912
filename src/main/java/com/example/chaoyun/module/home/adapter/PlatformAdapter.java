/*
 * Binds one platform entry per row from the dataset type, showing its logo, web_name and
 * description, and hides the divider under the final row.
 */
package com.example.chaoyun.module.home.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.DatasetDTO;

public class PlatformAdapter extends BaseQuickAdapter<DatasetDTO, BaseRecyclerHolder> {
    public PlatformAdapter() {
        super(R.layout.item_platform);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, DatasetDTO item) {
        ImageLoader.load(getContext(),(ImageView) holder.getView(R.id.iv_platform),item.web_logo);
        holder.setText(R.id.tv_platform_name,item.web_name);
        holder.setText(R.id.tv_platform_det,item.description);
        // With five items, only position 4 matches size minus 1, so the last row shows no divider
        // and every earlier row does.
        if (getItemPosition(item)==getData().size()-1){
            holder.setVisible(R.id.view_fenge,false);
        }else {
            holder.setVisible(R.id.view_fenge,true);
        }
    }
}
