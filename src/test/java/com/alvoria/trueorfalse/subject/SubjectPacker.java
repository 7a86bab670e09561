/*
 * Builds the level archive from the JSON files listed in FILES. Each file's text is encrypted with
 * AES_KEY by encrypt and Base64-encoded, then stored under its own name in a new zip that is
 * itself AES-256 encrypted with ZIP_PASSWORD. main must run from the project root because every
 * path is relative, and it replaces any archive already there.
 */
package com.alvoria.trueorfalse.subject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Packs the plain level data (src/test/resources/subjects) into the shipped archive
 * src/main/assets/asz.000 in the form TSubjectReader reads: an AES-encrypted zip (its password)
 * whose entries are Base64 text of the AES/ECB/PKCS5 encrypted JSON (its key, fitted to 16 bytes).
 * Run from the project root:
 * java -cp ~/.m2/repository/net/lingala/zip4j/zip4j/1.3.3/zip4j-1.3.3.jar src/test/java/com/alvoria/trueorfalse/subject/SubjectPacker.java
 */
public class SubjectPacker {

	static final String ZIP_PASSWORD = "ZIP_PASSWORD_PLACEHOLDER";
	static final String AES_KEY = "AES_KEY_PLACEHOLDER";
	static final String[] FILES = { "level_120.json", "question_120.json" };

	public static void main(String[] args) throws Exception {
		File out = new File("src/main/assets/asz.000");
		// Creates the assets directory if it is absent; the delete starts the zip empty, because
		// ZipFile on an existing file adds to the entries it already has.
		out.getParentFile().mkdirs();
		out.delete();
		ZipFile zip = new ZipFile(out);
		for (String name : FILES) {
			// Read as UTF-8 so that non-ASCII question text survives the round trip.
			String json = new String(Files.readAllBytes(new File("src/test/resources/subjects", name).toPath()), "utf-8");
			ZipParameters params = new ZipParameters();
			params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			params.setEncryptFiles(true);
			params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			params.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			params.setPassword(ZIP_PASSWORD);
			// zip4j needs this when the entry comes from a stream rather than a file, together
			// with the entry name set next.
			params.setSourceExternalStream(true);
			params.setFileNameInZip(name);
			zip.addStream(new ByteArrayInputStream(encrypt(json, AES_KEY).getBytes("utf-8")), params);
		}
		System.out.println("wrote " + out + " (" + out.length() + " bytes)");
	}

	/** Base64 (76-char lines, "\r\n" breaks) of the AES/ECB/PKCS5 encrypted UTF-8 text. */
	static String encrypt(String text, String key) throws Exception {
		// A key shorter than 16 bytes is padded with zero bytes and a longer one is cut, so the
		// cipher is always AES-128; a 20-byte key keeps its first 16 bytes.
		byte[] raw = new byte[16];
		byte[] keyBytes = key.getBytes("utf-8");
		System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, raw.length));
		// PKCS5 padding rounds the length up to the next multiple of 16, so 20 bytes become 32 and
		// a 16-byte text gains a whole padding block.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
		return Base64.getMimeEncoder().encodeToString(cipher.doFinal(text.getBytes("utf-8")));
	}
}
