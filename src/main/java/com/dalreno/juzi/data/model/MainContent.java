/*
 * Feed item for a multi-type adapter: getItemType reports TYPE_CONTENT or TYPE_AD so the adapter
 * can pick a layout. One constructor fills the content fields (image name, Content, collect flag),
 * the other only the ad, leaving the other kind's fields null or false.
 */
package com.dalreno.juzi.data.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import common.ad.AdData;

import com.dalreno.juzi.data.model.db.Content;

public class MainContent implements MultiItemEntity {

    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_AD = 2;
    /**
     * Both constructors overwrite this default, and setType changes the type without touching the
     * payload fields.
     */
    private int type = TYPE_CONTENT;

    private String imageName;
    private Content content;
    private AdData ad;

    /**
     * Stays false for ad items built by the second constructor.
     */
    private boolean collect = false;

    public MainContent(String imageName, Content content, boolean collect, int type) {
        this.imageName = imageName;
        this.content = content;
        this.collect = collect;
        this.type = type;
    }

    public MainContent(AdData ad, int type) {
        this.ad = ad;
        this.type = type;
    }

    public AdData getAd() {
        return ad;
    }

    public Content getContent() {
        return content;
    }

    public String getImageName() {
        return imageName;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setAd(AdData ad) {
        this.ad = ad;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
