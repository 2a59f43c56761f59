// Stand-in for Plaid Link's LinkResult (the Link SDK is not served here): how Link ended.
package com.plaid.link.result;

public abstract class LinkResult {
}
