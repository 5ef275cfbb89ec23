package com.garnonia.luyan.bean;

import com.norbenia.projectframe.base.bean.LibEntity;
import com.norbenia.projectframe.interf.DataBean;

public class UrlCardBean extends LibEntity {

    private String url_play;
    private String url_push;

    /**
     * url_play.
     * 
     * @return the url_play
     */
    public String getUrl_play() {
        return url_play;
    }

    /**
     * @param url_play the url_play to set
     */
    @DataBean("url_play")
    public void setUrl_play(String url_play) {
        this.url_play = url_play;
    }

    /**
     * url_push.
     * 
     * @return the url_push
     */
    public String getUrl_push() {
        return url_push;
    }

    /**
     * @param url_push the url_push to set
     */
    @DataBean("url_push")
    public void setUrl_push(String url_push) {
        this.url_push = url_push;
    }

}
