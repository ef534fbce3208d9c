// Stand-in for the Baidu ApiStore SDK's request parameters.
package com.baidu.apistore.sdk.network;

import java.util.HashMap;

public class Parameters extends HashMap<String, String> {
}
