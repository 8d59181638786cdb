/*
 * Holds a single static boolean flag, false until a caller sets it.
 */
package com.syneno.stylishmanphotosuit.code;

public class tshUtil {

    public static boolean flag = false;

}
