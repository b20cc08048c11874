package com.selnenia.dcba.platform.connectors;

/**
 * Result of a Salesforce OAuth authentication.
 */
public class AuthRespone {

}
