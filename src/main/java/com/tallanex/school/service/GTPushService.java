/*
 * Subclasses com.igexin.sdk PushService unchanged; every behavior is inherited from it.
 */
package com.tallanex.school.service;

import com.igexin.sdk.PushService;

public class GTPushService extends PushService {

}
