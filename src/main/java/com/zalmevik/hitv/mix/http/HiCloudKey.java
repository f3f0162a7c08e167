package com.zalmevik.hitv.mix.http;

import com.zalmevik.hitv.hicloud.http.RsaSignatureUtil;

import java.security.PublicKey;
import java.security.SignatureException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's signature check for mix replies, on the cloud SDK's key and check
 * (RsaSignatureUtil): an unsigned reply passes unchanged, a signed one only when its signature holds.
 */
public class HiCloudKey {
	/**
	 * The reluctant .*? stops at the first closing tag. group() is the whole element, passed with
	 * group(1), its content.
	 */
	private static final Pattern SIGNATURE = Pattern.compile("<signatureServer>(.*?)</signatureServer>");

	public static PublicKey getPublicKey() {
		return RsaSignatureUtil.getPublicKey();
	}

	public static String verifySignature(String reply, PublicKey key) throws Exception {
		Matcher m = SIGNATURE.matcher(reply);
		// When no signature element is found, the reply is returned without any check.
		if (m.find() && !RsaSignatureUtil.verifySignature(key, reply, m.group(), m.group(1))) {
			throw new SignatureException("reply signature does not hold");
		}
		return reply;
	}
}
