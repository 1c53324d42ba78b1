package com.lanbero.gamesdk.common.utils;

/**
 * Messages for the codes carried in Action meta.
 */
public class StrUtils {
    public static String getString(int code) {
        switch (code) {
            case 0: return "成功";
            case 10009: return "微信未初始化";
            case 10010: return "检查微信安装状态失败";
            case 10011: return "未安装微信";
            case 10012: return "打开微信小程序失败";
            case 10013: return "微信支付请求失败";
            case 10014: return "微信授权请求失败";
            case 10016: return "登录失败,请检查网络";
            case 10017: return "用户关闭了登录窗口";
            case 10018: return "没有登录记录,请重新登录";
            case 10019: return "验证码发送失败";
            case 10020: return "微信授权失败或已取消";
            case 10025: return "微信请求超时,未收到结果";
            case 10026: return "一键登录初始化失败";
            case 10027: return "未配置一键登录AppID";
            case 10028: return "网络未连接";
            case 10029: return "一键登录授权页打开失败";
            case 10030: return "用户取消了一键登录";
            case 10031: return "一键登录获取token失败";
            case 10032: return "未安装QQ";
            case 10035: return "分享的图片为空";
            case 10036: return "微信分享失败";
            case 10037: return "用户取消了分享";
            case 10038: return "分享授权被拒绝";
            case 10039: return "分享发送失败";
            case 10040: return "小程序分享失败";
            case 10041: return "分享出现未知错误";
            case 10042: return "分享的图片文件不存在";
            case 10043: return "没有存储权限";
            case 10045: return "账号或应用被禁止使用";
            case 10047: return "获取防沉迷配置失败";
            case 10048: return "用户未登录";
            case 10049: return "用户关闭了实名认证";
            case 10051: return "查询实名状态失败,请检查网络";
            case 10052: return "查询实名状态出错";
            case 10053: return "防沉迷心跳上报失败";
            case 10054: return "防沉迷心跳数据为空";
            case 10070: return "上一个请求尚未完成";
            case 10071: return "防沉迷限制,退出游戏";
            case 10072: return "防沉迷限制,切换账号";
            case 10084: return "微信支付超时,未收到结果";
            case 10091: return "未完成实名认证";
            case 10097: return "上一次分享尚未完成";
            case 10100: return "登录已过期,请重新登录";
            case 10105: return "分享的缩略图为空";
            case 10107: return "网络请求失败";
            default: return "未知错误";
        }
    }
}
