// Stand-in for the Facebook SDK's Graph response; the data travels as the callback's JSONObject.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
