package cn.com.zaldano.util;

/**
 * 常量
 */
public class Consts {
    // 服务器地址（不带http://）
    public static final String HOST = "service.example:8866";
    // 接口令牌
    public static final String token = "zaldano";
    // 公告详情
    public static final String WEB = "http://" + HOST + "/NewsDetail.aspx";
    // 提现说明
    public static final String TX = "http://" + HOST + "/TiXianShuoMing.aspx";
    // 服务条款
    public static final String SBTK = "http://" + HOST + "/FuWuTiaoKuan.aspx";
    // 权限说明
    public static final String QXCX = "http://" + HOST + "/QuanXianShuoMing.aspx";
    // 人才库头像
    public static final String PERSONPIC = "http://" + HOST + "/HrPic/";
}
