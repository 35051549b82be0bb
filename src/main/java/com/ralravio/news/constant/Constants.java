/*
 * Collects shared string keys, the image host prefix, a debug switch and, in ServerUrl, endpoint
 * URLs formed by appending a path to BaseUrl. Those URLs are fixed when the class initializes, so
 * cms.base.url has to be set before Constants is first used.
 */
package com.ralravio.news.constant;

public class Constants {
    public static final String LOGIN_STATE = "LOGIN_STATE";//登录状态
    public static final String CONFIG = "CONFIG";//配置文件
    public static final String LAUCHER = "LAUCHER";//欢迎界面
    public static final String PHONE = "PHONE";//手机号
    /**
     * Not final, so it can be reassigned at runtime, and readers see the current value rather than
     * a copy inlined at compile time.
     */
    public static String BaseImageUrl = "http://image-host.example";

    public static final String ISFIRSTLAUCHER = "ISFIRSTLAUCHER";//判断是否首次启动
    /**
     * A compile-time constant, so other classes inline its value; changing it means recompiling
     * them, and code they guard with it while it is false is left out of their bytecode.
     */
    public static final boolean Debug = false;

    // The CMS server's address; the system property cms.base.url points runs and tests elsewhere.
    public static final String BaseUrl = System.getProperty("cms.base.url", "http://203.0.113.10:8088/cms/");

    //接口参数
    public static class ServerUrl{

        /**登录*/
        public static final String getLogin = BaseUrl+"login";
        /**注销*/
        public static final String getLogout = BaseUrl+"logout";
        /**注册*/
        public static final String getRegister = BaseUrl+"register";
        /**获取验证码*/
        public static final String getCode = BaseUrl+"mobile_code";
        /**第三方登陆*/
        public static final String getOtherPlatformLogin = BaseUrl+"otherPlatform_login";
        /**获取内容列表*/
        public static final String getContentList = BaseUrl+"content_list";
        /**获取专题内容列表*/
        public static final String getContentListTopicId = BaseUrl+"content_list_topicId";
        /**获取内容*/
        public static final String getContent = BaseUrl+"content";
        /**点赞*/
        public static final String getLike = BaseUrl+"like";
        /**评论*/
        public static final String getComment = BaseUrl+"comment";
        /**获取评论列表*/
        public static final String getCommentList = BaseUrl+"comment_list";
        /**获取栏目*/
        public static final String getChannel = BaseUrl+"channel";
        /**获取qmsm栏目*/
        public static final String getChannelQmsm = BaseUrl+"channel_qmsm";
        /**添加订阅*/
        public static final String getAddChannel = BaseUrl+"add_channel";
        /**取消订阅*/
        public static final String getCancelChannel = BaseUrl+"cancel_channel";
        /**收藏*/
        public static final String getCollection = BaseUrl+"collection";
        /**获取收藏列表*/
        public static final String getCollectionList = BaseUrl+"collection_list";
        /**上传用户头像*/
        public static final String getUpUserimg = BaseUrl+"up_userimg";
        /**搜索*/
        public static final String getSearch = BaseUrl+"search";
        /**找回密码*/
        public static final String getForgetPassword = BaseUrl+"forget_password";
    }

}
