/*
 * Binds banner pages to advertisement items, loading each item's cover image into the holder's
 * image view with Glide.
 */
package com.calmetra.book.ui.common.adapter

import com.bumptech.glide.Glide
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * Banner pages: one image per ad, loaded from its coverImageUrl.
 */
class ImageAdapter(list: List<AdvertisementBean>) : BannerImageAdapter<AdvertisementBean>(list) {

    /**
     * position and size are not used; each page's image depends only on its item.
     */
    override fun onBindView(holder: BannerImageHolder, data: AdvertisementBean, position: Int, size: Int) {
        Glide.with(holder.itemView)
            .load(data.coverImageUrl)
            .into(holder.imageView)
    }
}
