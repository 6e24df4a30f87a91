// Stand-in for the Facebook SDK's GraphResponse (not served): the answer to a stand-in request.
package com.facebook;

public class GraphResponse {
}
