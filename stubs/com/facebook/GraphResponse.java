// Stand-in for the Facebook sign-in service's Graph API response; not the real one.
package com.facebook;

/** The answer of a GraphRequest; its callers read only the JSON object given beside it. */
public class GraphResponse {
}
