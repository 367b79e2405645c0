// Stands in for the camera SDK's ChannelHumanRuleLimitBean.
package com.lib.sdk.bean;

public class ChannelHumanRuleLimitBean {
}
