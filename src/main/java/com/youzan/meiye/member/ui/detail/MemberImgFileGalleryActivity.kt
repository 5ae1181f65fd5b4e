/*
 * Shows a member's image files as a full-screen photo pager with a horizontal thumbnail strip
 * underneath. initData reads and checks the intent extras, fills the strip from the passed URL
 * list, and asks the view model to load the image entities. The LiveData observer registered in
 * initBeforeLayout passes each result to showImages, which builds one photo view per entity and
 * refreshes the pager. mImgData and photoViews are shared by showImages, the pager adapter and
 * onPageSelected, all of which index them by page position. Tapping a thumbnail moves the pager to
 * that position, and selecting a page fills the detail fields and highlights the thumbnail at the
 * same index.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.youzan.meiye.base.activity.BaseActivity
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.adapter.SelectableAdapter
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.MemberImgFileEntity
import com.youzan.meiye.memberapi.viewmodel.info.MemberImgFileViewModel
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.internal.HeaderClickDispatcher
import com.youzan.yzimg.DisplayOptions
import com.youzan.yzimg.YzImgView
import com.youzan.yzimg.YzPhotoView
import kotlinx.android.synthetic.main.activity_member_img_file_gallery.*

class MemberImgFileGalleryActivity : BaseActivity(), ViewPager.OnPageChangeListener, HeaderClickDispatcher.ClickListener {

    private var templateId = 0L
    private var uid = 0L
    private var type = 0
    // Thumbnail URLs from the intent. A tapped thumbnail opens the page with the same index, so
    // the strip matches the pages only when this list is in the same order as the loaded entities.
    private var imageUrls: ArrayList<String>? = null
    // Loaded entities in page order, read by position in onPageSelected and instantiatePhoto. Each
    // non-null emission is appended to this list.
    private val mImgData = ArrayList<MemberImgFileEntity>()
    // One view per page, created in showImages. The pager adapter adds and removes these same
    // instances instead of creating new ones.
    private val photoViews = ArrayList<View>()

    private lateinit var mMemberImgFileViewModel: MemberImgFileViewModel
    private lateinit var mGalleryAdapter: GalleryAdapter
    private lateinit var mViewPagerAdapter: PhotoPagerAdapter

    override fun getLayoutId(): Int = R.layout.activity_member_img_file_gallery

    override fun initBeforeLayout() {
        mMemberImgFileViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(this)).get(MemberImgFileViewModel::class.java)
        // Every emission, including null, goes to showImages. A null result hides the content and
        // shows the tips view.
        mMemberImgFileViewModel.imgFilesLiveData.observe(this, Observer<List<MemberImgFileEntity>?>{ data -> showImages(data) })
    }

    override fun initView() {
        gallery_trv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        gallery_trv.adapter = createGalleryAdapter()
        viewpager.adapter = createPagerAdapter()
        close_btn.setOnClickListener { finish() }
        // Thumbnail taps arrive in onClick below.
        gallery_trv.setOnItemClickListener(this)
        viewpager.addOnPageChangeListener(this)
    }

    override fun initData() {
        templateId = intent.getLongExtra(KEY_TEMPLATE, 0)
        uid = intent.getLongExtra(KEY_UID, 0L)
        type = intent.getIntExtra(KEY_TYPE, 0)
        imageUrls = intent.getStringArrayListExtra(KEY_ENTITY)


        // A zero or negative id or type, or a missing URL list, closes the screen with a toast
        // before anything is loaded.
        if (uid <= 0 || templateId <= 0 || type <= 0 || imageUrls == null) {
            ToastUtil.show(R.string.params_error)
            finish()
        } else {
            img_title_tv.setTitleView(intent.getStringExtra(KEY_TITLE))
            reloadGallery()
            // The result comes back later through the observer registered in initBeforeLayout.
            mMemberImgFileViewModel.loadImgFiles(uid, templateId, type)
        }
    }

    private fun reloadGallery() {
        // Clears the old thumbnails before the new list is set, then notifies the adapter so the
        // strip redraws.
        mGalleryAdapter.clear()
        mGalleryAdapter.setData(imageUrls)
        mGalleryAdapter.notifyDataSetChanged()
    }

    private fun showImages(data: List<MemberImgFileEntity>?) {
       if (data == null) {
           tips_tv.visibility = View.VISIBLE
           content_group.visibility = View.GONE
       }else {
           tips_tv.visibility = View.GONE
           content_group.visibility = View.VISIBLE
           mImgData.addAll(data)

           val displayOptions = DisplayOptions()
           displayOptions.failureDrawable = ResourcesCompat.getDrawable(resources, R.mipmap.image_error, null)
           displayOptions.placeholderDrawable = ResourcesCompat.getDrawable(resources, R.mipmap.image_default, null)
           displayOptions.fadeIn = true
           displayOptions.maxWidth = 5
           displayOptions.maxHeight = 5

           // Rebuilt to exactly one view per entity in this emission. getCount returns this size,
           // so the pager shows that many pages.
           photoViews.clear()
           for (entity in data) {
               val photoView = YzPhotoView(this, displayOptions)
               photoViews.add(photoView)
           }

           mViewPagerAdapter.notifyDataSetChanged()
           // fire selected
           if (data.isNotEmpty()) {
               onPageSelected(0)
           }
       }
    }

    override fun onDestroy() {
        viewpager.removeOnPageChangeListener(this)
        super.onDestroy()
    }

    // The thumbnail position is used directly as the page index. The smooth scroll then ends in
    // onPageSelected.
    override fun onClick(recyclerView: RecyclerView?, itemView: View?, position: Int, id: Long) {
        viewpager.setCurrentItem(position, true)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Skips positions that have no loaded entity, so the detail fields keep their previous
        // values.
        if (position < mImgData.size) {
            val data = mImgData[position]
            img_title.text = if (TextUtils.isEmpty(data.title)) getString(R.string.member_photo_no_title) else data.title
            // updatedAt is turned into a string before it is formatted.
            update_date.setContent(DateUtil.formatTimestampText(data.updatedAt.toString(), "yyyy-MM-dd HH:mm:ss"))
            upload_people.setContent(data.adminName)
            upload_dept.setContent(data.deptName)
            upload_rule.setContent(data.roleName)

            // Keeps the strip's highlight on the same index as the visible page.
            mGalleryAdapter.selectAndRefresh(gallery_trv, position)
        }
    }

    private fun createGalleryAdapter(): GalleryAdapter {
        mGalleryAdapter = GalleryAdapter(R.layout.view_gallery_img, ArrayList())
        mGalleryAdapter.setDefaultDrawables(null, ColorDrawable(ResourcesCompat.getColor(resources, R.color.transparent, null)))
        return mGalleryAdapter
    }

    private fun createPagerAdapter(): PhotoPagerAdapter {
        mViewPagerAdapter = PhotoPagerAdapter()
        return mViewPagerAdapter
    }

    inner class GalleryAdapter(layoutResId: Int, data: ArrayList<String>) : SelectableAdapter<String>(layoutResId, data) {
        override fun onBackgroundApplied(view: View?, position: Int) {
            // data is the list handed over by reloadGallery. Each bound thumbnail loads its URL
            // only if its view is a YzImgView.
            val url = data[position]
            if (view is YzImgView) view.loadUrl(url)
        }

    }

    inner class PhotoPagerAdapter : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any = instantiatePhoto(container, position)

        fun instantiatePhoto(container: ViewGroup, position: Int): View {
            // Reuses the view prebuilt for this position and reloads its image from the entity's
            // content each time the page is created.
            val photoView = photoViews[position] as YzPhotoView
            val entity = mImgData[position]
            photoView.loadUrl(entity.content)
            container.addView(photoView)
            return photoView
        }

        /**
         * Removes the stored view for this position and ignores the passed object, which is the
         * same instance.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val photoView = photoViews[position]
            container.removeView(photoView)
        }

        /**
         * instantiateItem returns the page view itself, so the view is its own key.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun getCount(): Int = photoViews.size
    }

    companion object {

        /**
         * Intent extra keys. All except the title must be present and valid, or initData closes
         * the screen.
         */
        const val KEY_TEMPLATE = "templateId"
        const val KEY_UID = "YZ_UID"
        const val KEY_TYPE = "TYPE"
        const val KEY_TITLE = "TITLE"
        const val KEY_ENTITY = "ENTITY"
    }
}
