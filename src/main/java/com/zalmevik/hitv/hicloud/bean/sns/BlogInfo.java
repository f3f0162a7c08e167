/*
 * Groups the parts of one blog post: meta info, extern info, a media list, and three optional
 * typed parts for video, app and web page posts. The accessors only store and return references,
 * so nothing here checks which typed part is set or how many are set.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;
import java.util.List;

public class BlogInfo implements Serializable {
    private static final long serialVersionUID = -4873168175014536358L;
    private BlogMetaInfo blogMetaInfo;
    private BlogExternInfo blogExternInfo;
    private List<MediaInfo> mediaInfos;
    private VideoBlogInfo videoBlogInfo;
    private AppBlogInfo appBlogInfo;
    private WebPageBlogInfo webPageBlogInfo;

    public BlogMetaInfo getBlogMetaInfo() {
        return blogMetaInfo;
    }

    public void setBlogMetaInfo(BlogMetaInfo blogMetaInfo) {
        this.blogMetaInfo = blogMetaInfo;
    }

    public BlogExternInfo getBlogExternInfo() {
        return blogExternInfo;
    }

    public void setBlogExternInfo(BlogExternInfo blogExternInfo) {
        this.blogExternInfo = blogExternInfo;
    }

    /**
     * Returns the list the caller set, not a copy. It is null until setMediaInfos runs.
     */
    public List<MediaInfo> getMediaInfos() {
        return mediaInfos;
    }

    public void setMediaInfos(List<MediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    /**
     * Nothing here ties this part to blogType in BlogMetaInfo, so a post can hold any mix of typed
     * parts, each of which may be null.
     */
    public VideoBlogInfo getVideoBlogInfo() {
        return videoBlogInfo;
    }

    public void setVideoBlogInfo(VideoBlogInfo videoBlogInfo) {
        this.videoBlogInfo = videoBlogInfo;
    }

    public AppBlogInfo getAppBlogInfo() {
        return appBlogInfo;
    }

    public void setAppBlogInfo(AppBlogInfo appBlogInfo) {
        this.appBlogInfo = appBlogInfo;
    }

    public WebPageBlogInfo getWebPageBlogInfo() {
        return webPageBlogInfo;
    }

    public void setWebPageBlogInfo(WebPageBlogInfo webPageBlogInfo) {
        this.webPageBlogInfo = webPageBlogInfo;
    }

}
