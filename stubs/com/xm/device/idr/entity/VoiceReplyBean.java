// Stand-in for the maker's device library bean com.xm.device.idr.entity.VoiceReplyBean: one entry
// of a device's list of quick voice replies, parsed from JSON; callers only keep the list.
package com.xm.device.idr.entity;

public class VoiceReplyBean {
}
