// Stand-in for MessageTag of the RongCloud IM SDK (not served). Names a message content type (its
// object name) and how the client keeps it: ISPERSISTED messages are stored in the conversation.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int ISPERSISTED = 1;
    int ISCOUNTED = 2;

    String value();

    int flag() default 0;
}
