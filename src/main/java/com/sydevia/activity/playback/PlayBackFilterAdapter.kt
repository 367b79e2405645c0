/*
 * Binds each playback filter bean to a row with its title, type drawable and a right-hand icon
 * shown only when selected. Clicking a row makes the choice single: only the tapped bean in the
 * shared list stays selected, then every row redraws.
 */
package com.sydevia.activity.playback

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.see.iot.R
import com.sydevia.data.PlayBackFilterBean

class PlayBackFilterAdapter(private val playBackFilterBeanList:ArrayList<PlayBackFilterBean>):BaseQuickAdapter<PlayBackFilterBean,BaseViewHolder>(R.layout.playback_filter_item,playBackFilterBeanList) {
    override fun convert(holder: BaseViewHolder, item: PlayBackFilterBean) {
        val playBackFilterTitle = holder.getView<TextView>(R.id.tvPlayBackTypeTitle)
        val ivFilterRight = holder.getView<ImageView>(R.id.ivVideoRight)
        val ConstraintLayoutPlayBackFilter = holder.getView<ConstraintLayout>(R.id.clPlayBackVideo)//播放类型筛选布局
        playBackFilterTitle.text = item.getTitle()//设置标题
        ivFilterRight.visibility = if (item.isSelect) View.VISIBLE else View.GONE//设置右边图标
        ConstraintLayoutPlayBackFilter.setSelected(item.isSelect)//设置选中状态
        // setCompoundDrawables draws nothing unless the drawable's bounds are already set.
        playBackFilterTitle.setCompoundDrawables(item.playBackTypeLeftDrawable, null, null, null)//根据不同的回放类型，显示不同的drawable
        ConstraintLayoutPlayBackFilter.setOnClickListener({
            // The position is looked up when the click happens rather than at bind time. If the
            // item is not found, no index matches and every bean is deselected.
            val index = getItemPosition(item)//记录点击item的索引
            for (i in 0 until playBackFilterBeanList.count()) {//只选中点击的item
                playBackFilterBeanList.get(i).isSelect = i == index
            }
            // A full refresh is needed because the row that was selected before may sit anywhere
            // in the list and must also redraw.
            notifyDataSetChanged()//刷新列表
        })
    }
}
