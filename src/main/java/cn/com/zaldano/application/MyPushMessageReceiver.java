package cn.com.zaldano.application;

/** 旧版百度推送的接收类，现在只作日志标签（DemoIntentService） */
public class MyPushMessageReceiver {
}
