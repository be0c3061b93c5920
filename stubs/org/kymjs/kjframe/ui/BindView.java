/*
 * Stand-in for KJFrame's BindView annotation (org.kymjs.kjframe.ui): marks a field that
 * KJActivity or KJFragment fills with the view of the given id.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int id();
}
