/*
 * Checks applySignatureResult with the key from getPublicKey: a reply with no signatureServer
 * element comes back unchanged.
 */
package com.zalmevik.hitv.hicloud.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaSignatureUtilTest {

	@Test
	public void unsignedReplyPassesUnchangedAndForgedSignatureIsMarkedFailed() {
		String plain = "<reply><result>1</result></reply>";
		assertEquals(plain, RsaSignatureUtil.applySignatureResult(plain, RsaSignatureUtil.getPublicKey()));

		// AAAA does not verify for this reply, so the element's content is replaced by 1, the
		// failed mark.
		String forged = "<reply><result>1</result><signatureServer>AAAA</signatureServer></reply>";
		assertEquals("<reply><result>1</result><signatureServer>1</signatureServer></reply>",
				RsaSignatureUtil.applySignatureResult(forged, RsaSignatureUtil.getPublicKey()));
	}
}
