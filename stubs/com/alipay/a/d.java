/*
 * Plain stand-in for the Alipay result reader com.alipay.a.d (obfuscated names kept as the app
 * calls them; no registry serves it): field a is the resultStatus of a result text such as
 * "resultStatus={4000};memo={...};result={...}".
 */
package com.alipay.a;

public class d {

    public String a;

    public d(String result) {
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                a = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }
}
