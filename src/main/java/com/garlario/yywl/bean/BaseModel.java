/*
 * Serializable base bean whose toString delegates to JsonUtil.toString, passing the concrete
 * instance.
 */
package com.garlario.yywl.bean;

import com.garlario.yywl.util.JsonUtil;

import java.io.Serializable;

public class BaseModel implements Serializable {

    @Override
    public String toString() {
        return JsonUtil.toString(this);
    }
}
