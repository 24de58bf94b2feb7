// Stand-in for MessageContent of the RongCloud IM SDK (not served). A message body: it encodes
// itself to bytes for the wire and is rebuilt from them through its byte[] constructor.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();
}
