/*
 * Fetches a URL's response body as one UTF-8 string.
 */
package org.cocos2dx.javascript;

import java.net.URL;
import java.util.Scanner;

public class HttpRequestor {

    public String doGet(String url) throws Exception {
        // The \A delimiter makes the whole stream one token; an empty body returns empty.
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
