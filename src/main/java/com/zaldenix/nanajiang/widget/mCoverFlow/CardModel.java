/*
 * Serializable data for one cover-flow card: a title, an image string and an attached XingzuoData
 * model, or else a bare border card. The title/url constructor also creates an empty model.
 */
package com.zaldenix.nanajiang.widget.mCoverFlow;

import com.zaldenix.nanajiang.model.ListXingzuoData;

import java.io.Serializable;

public class CardModel implements Serializable {
    private String title;
    private String img = "0";
    private ListXingzuoData.XingzuoData mModel;
    public boolean isBorder = false;


    public CardModel(String title, String url) {
        this.title = title;
        this.img = url;
        mModel = new ListXingzuoData.XingzuoData();
    }

    /**
     * A border card keeps title and model null and img at its default, so getmModel returns null
     * for it.
     */
    public CardModel(boolean isBorder) {
        this.isBorder = isBorder;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }


    public ListXingzuoData.XingzuoData getmModel() {
        return mModel;
    }

    public void setmModel(ListXingzuoData.XingzuoData mModel) {
        this.mModel = mModel;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
