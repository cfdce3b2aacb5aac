/*
 * An activity that inherits all its behaviour from BroadCastActivity, unchanged.
 */
package cn.com.zaldano.daijia;

import cn.com.zaldano.BroadCastActivity;

public class StartActivity3 extends BroadCastActivity {}
