package com.sellarel.stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes small PNG images without AWT: avatars (a coloured disc on a light square, the colour taken
 * from the key) and QR codes (zxing core).
 */
final class Png {

    private Png() {
    }

    /** A size x size avatar whose colour follows from key, so each person keeps one colour. */
    static byte[] avatar(String key, int size) {
        int hash = key.hashCode();
        int r = 60 + (hash & 0x7f);
        int g = 60 + ((hash >> 7) & 0x7f);
        int b = 60 + ((hash >> 14) & 0x7f);
        int color = (r << 16) | (g << 8) | b;
        int[] pixels = new int[size * size];
        double c = (size - 1) / 2.0;
        double radius = size * 0.46;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double dx = x - c;
                double dy = y - c;
                pixels[y * size + x] = dx * dx + dy * dy <= radius * radius ? color : 0xeeeeee;
            }
        }
        return encode(size, size, pixels);
    }

    /** A black-on-white QR code of text, about size pixels wide. */
    static byte[] qr(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[m.getWidth() * m.getHeight()];
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    pixels[y * m.getWidth() + x] = m.get(x, y) ? 0x000000 : 0xffffff;
                }
            }
            return encode(m.getWidth(), m.getHeight(), pixels);
        } catch (WriterException e) {
            return avatar(text, size);
        }
    }

    /** RGB pixels (0xRRGGBB), row by row, as an 8-bit truecolour PNG. */
    static byte[] encode(int width, int height, int[] pixels) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
            for (int y = 0; y < height; y++) {
                deflate.write(0); // filter: none
                for (int x = 0; x < width; x++) {
                    int p = pixels[y * width + x];
                    deflate.write((p >> 16) & 0xff);
                    deflate.write((p >> 8) & 0xff);
                    deflate.write(p & 0xff);
                }
            }
            deflate.close();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.writeByte(8);  // bit depth
            h.writeByte(2);  // colour type: truecolour
            h.writeByte(0);
            h.writeByte(0);
            h.writeByte(0);
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
