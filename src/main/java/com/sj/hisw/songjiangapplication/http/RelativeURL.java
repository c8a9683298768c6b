package com.sj.hisw.songjiangapplication.http;

/**
 * 相对路径
 */

public class RelativeURL {
    /**
     * 网站地址
     */
    public static final String BASE_URL = "https://app-server.example/songjiangweb/api/";


    /*地理位置转坐标*/
    //地理位置转坐标
    public static final String address_loc = "https://restapi.amap.com/v3/geocode/geo?";
    //坐标转地理位置
    public static final String loc_address = "https://restapi.amap.com/v3/geocode/regeo?";


    /*用户信息接口url*/
    //登录接口
    public static final String login = "user/login?";
    //登出接口
    public static final String login_out = "user/logout?";
    //修改密码
    public static final String update_passwd = "user/update/password?";
    //获取用户信息
    public static final String get_userInfo = "user/getById?";
    //用户上传文件
    public static final String submit_image = "user/upload/picture?";

    /*消息中心接口*/
    //获取消息（公告）列表
    public static final String get_notice_list = "notice/worker/list?";
    //获取工作人员列表
    public static final String get_notice_contacts = "notice/official/people?";
    //获取公告详情
    public static final String get_notice_detail = "notice/get?";
    //获取参与 人(领导)列表
    public static final String get_notice_lianxiRen = "contacts/select/person?";
    //测试新建公告(给领导和工作人员))
    public static final String test_to_official = "notice/official?";
    //获取公告列表（领导和工作人员）
    public static final String get_notice_listz = "notice/people/list?";

    //修改提交信息的状态
    public static final String update_notice_state = "attendUser/save?";
    //获取未读消息列表和总共条数的接口
    public static final String get_notice_list_and_count = "notice/unread/count?";
    //获取签到签退的接口
    public static final String signIn_by_location = "signofregion/sign?";
    //获取通过邀请码的签到和签退接口
    public static final String singIn_by_code = "invitecode/bind?";
    //获取签到（出勤）考核排行榜
    public static final String notice_attend_info = "notice/present/list?";
    //获取我的积分接口
    public static final String get_my_score = "notice/archive/credit?";
    //获取工作建议列表
    public static final String get_suggest_list = "advice/list?";
    //建议提交接口
    public static final String sumbit_suggest = "advice/save?";
    //创建公告
    public static final String get_create_notice = "notice/save?";
    //工作列表（公告的目标类型）
    public static final String get_work_list = "contacts/section/list?";
    //获取联系人列表（通讯录）
    public static final String get_lianXiRen_list = "contacts/detail/get?";
    //获取主管联系人列表
    public static final String get_zhuan_contact_list = "contacts/director/list?";
    //工作人员上传评分
    public static final String edit_score = "notice/point/increase?";
    //领导查询 工作人员 公告档案
    public static final String get_all_archive = "notice/archive/list?";
    //获取所有主管人员
    public static final String get_all_zhuan = "contacts/committee/list?";
    //创建社情民意
    public static final String create_she_qing = "socialandpublic/save?";
    //你的身份（二级）
    public static final String get_submit_list = "socialandpublic/getDepartment?";
    //获取我的分组列表
    public static final String get_fenzu_list = "contacts/push/list?";
    //获取我的联系人列表
    public static final String get_contacts_list = "contacts/list?";
    //获取群聊列表
    public static final String get_chatgroup_list = "chatgroup/list?";
    //获取加入的群聊列表
    public static final String get_group_list = "chatgroup/join/list?";
    //创建群聊
    public static final String get_create_group = "chatgroup/save?";
    //根据关键字进行联系人查找
    public static final String get_search = "contacts/search/people?";
    //获取职务（主管人员，一级）
    public static final String get_tag_list = "archive/list?";
    //根据领导获取对应的档案列表
    public static final String get_archive_list = "archive/list?";
    //社情民意列表
    public static final String get_she_qing_list = "socialandpublic/list?";
    //社情民意详情
    public static final String get_she_qing_com = "socialandpublic/get?";
    //编辑群聊成员
    public static final String group_add_people = "chatgroup/detail/get?";
    //删除群成员
    public static final String group_detele_people = "chatgroup/person/get?";
    //更新群信息
    public static final String get_edit_group = "chatgroup/update?";
    //解散群
    public static final String detele_group = "chatgroup/delete?";
    //获取未读消息的条数
    public static final String get_weidu_count = "notice/unread/count?";
    /*新闻接口*/
    //获取新闻列表
    public static final String get_news_list = "news/list?";
    //获取首页列表
    public static final String get_news_data = "news/get/sectionid?";
    //获取新闻详情
    public static final String get_news_detail = "news/get?";
    //添加或取消收藏
    public static final String add_news_tomy = "collection/addOrCancel?";
    //获取收藏列表
    public static final String get_news_frommy = "collection/list?";
    //获取评论列表
    public static final String get_news_comment = "comments/news/list?";
    //添加评论
    public static final String add_comment = "comments/save?";

    /*版本升级接口*/
    public static final String check_update_soft = "softupdate/client/update/check?";

    /*发送app 运行情况接口*/
    public static final String send_info = "clientinfo/report?";

    /*  意见反馈 */
    public static final String save_feedback = "feedbackview/save?";

}
