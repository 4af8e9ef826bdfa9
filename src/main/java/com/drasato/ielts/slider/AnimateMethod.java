/*
 * Marks methods; with source retention it never reaches runtime, so reflection cannot read it.
 */
package com.drasato.ielts.slider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.SOURCE)
public @interface AnimateMethod {

}
