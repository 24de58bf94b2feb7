// Stand-in for VoiceMessage of the RongCloud IM SDK (not served). Only its MessageTag is used (to
// tell a voice typing status from a text one); recording voice needs the SDK's recorder and file
// server, so nothing here builds one.
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class VoiceMessage {
}
