/*
 * Binds a service-log card. It shows technician avatar, name and position, the update time, the
 * log text in an ellipsizing view, the department name, an optional image grid and a
 * linked-service line. Tapping the link line or the ellipsized text reports the entity's logId to
 * the optional ServiceLogClickListener and then records the click with SensorsDataAutoTrackHelper.
 * Tapping a thumbnail opens ImageGalleryActivity at that image. Every bind creates new listeners,
 * and each captures the entity being bound, so a reused holder never reports an earlier row's
 * data.
 */
package com.youzan.meiye.member.adapter.viewholder

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.core.activity.ImageGalleryActivity
import com.youzan.meiye.core.widget.itemview.ItemImgData
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.ServiceLogEntity
import com.youzan.meiye.ui.text.EllipsizeTextView
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.ItemClickSupport
import com.youzan.yzimg.YzImgView

class ServiceLogViewHolder(itemView: View) : ViewHolder(itemView) {
    private var avatarView: YzImgView = getView(R.id.avatar_iv)
    private var techNameView: TextView = getView(R.id.tech_name_tv)
    private var techLevelView: TextView = getView(R.id.tech_level_tv)
    private var serviceDateView: TextView = getView(R.id.service_date_tv)
    private var logView: EllipsizeTextView = getView(R.id.service_log_tv)
    private var linkView: TextView = getView(R.id.link_service_info_tv)
    private var imgDataView: ItemImgData = getView(R.id.service_log_img_data)
    private var deptNameView: TextView = getView(R.id.service_dept_name_tv)

    /**
     * When tech is null, the safe calls leave the avatar URL and the technician texts null. When
     * listener is null, clicks are only tracked.
     */
    fun bind(entity: ServiceLogEntity, listener: ServiceLogClickListener?) {
        avatarView.loadUrl(entity.tech?.techAvatar)
        techNameView.text = entity.tech?.techName
        techLevelView.text = entity.tech?.positionName
        // The time is shown with the pattern yyyy/MM/dd HH:mm. The OrEmpty helper is used for the
        // case where updatedAt has no usable value.
        serviceDateView.text = DateUtil.formatTimeOrEmpty(entity.updatedAt, "yyyy/MM/dd HH:mm")
        logView.setText(entity.content)
        deptNameView.text = entity.deptName

        // A null or empty image list hides the grid. The else branch sets VISIBLE again so a
        // recycled holder shows images after binding an entity without any.
        if (entity.imgs == null || entity.imgs.isEmpty()) {
            imgDataView.visibility = View.GONE
        } else {
            imgDataView.visibility = View.VISIBLE
            imgDataView.setAutoThumbsImageList(entity.imgs)
            imgDataView.setImgClickListener(ImageClickListener(entity))
        }

        // The link title is built by the entity itself and needs a Context, taken here from the
        // row's convertView.
        linkView.text = entity.getLinkServiceTitle(convertView.context)
        linkView.setOnClickListener(LinkClickListener(listener, entity))

        logView.setOnEllipsizeTextClick(EllipsizeClickListener(listener, entity))
    }

    /**
     * The full image list is copied into an ArrayList because putStringArrayListExtra requires
     * that type. The tapped position goes in as EXTRA_POSITION, and the tapped view is the source
     * of the transition.
     */
    private class ImageClickListener(private val entity: ServiceLogEntity) : ItemClickSupport.OnItemClickListener {
        override fun onItemClick(recyclerView: RecyclerView?, view: View, position: Int, id: Long) {
            val intent = Intent()
            intent.putStringArrayListExtra("EXTRA_DATA", ArrayList(entity.imgs))
            intent.putExtra("EXTRA_POSITION", position)
            ImageGalleryActivity.startWithTransition(view.context, view, intent)
        }
    }

    private class LinkClickListener(
            private val listener: ServiceLogClickListener?,
            private val entity: ServiceLogEntity
    ) : View.OnClickListener {

        /**
         * The listener is called first, then the tracking helper. Both run on every tap, and a
         * null listener skips only the first.
         */
        @SensorsDataInstrumented override fun onClick(v: View?) {
            listener?.onLogClick(entity.logId)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * This listener does the same as LinkClickListener, but it is attached through
     * EllipsizeTextView's own click hook rather than a plain view click.
     */
    private class EllipsizeClickListener(
            private val listener: ServiceLogClickListener?,
            private val entity: ServiceLogEntity
    ) : View.OnClickListener {

        @SensorsDataInstrumented override fun onClick(v: View?) {
            listener?.onLogClick(entity.logId)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * The host implements this to react to a log being opened, given only its id.
     */
    interface ServiceLogClickListener {
        fun onLogClick(logId: Long)
    }
}
