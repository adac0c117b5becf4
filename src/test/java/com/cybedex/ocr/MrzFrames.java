/*
 * Draws text on a 640x480 grayscale image with Java2D and packs it as an NV21 frame, with the
 * image pixels as the luma plane and a flat chroma plane, so tests get camera-like frames carrying
 * known text.
 */
package com.cybedex.ocr;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.Arrays;

/** Camera preview frames (640x480 NV21) showing text, for the MRZ capture tests. */
public final class MrzFrames {
    public static final int WIDTH = 640, HEIGHT = 480;

    private MrzFrames() {
    }

    /** text ("\n"-separated lines) in Courier Prime 20 px, black on white, centred, line pitch 1.5 x font height. */
    public static byte[] nv21(String text) {
        Font font = new Font("Courier Prime", Font.PLAIN, 20);
        // Java2D falls back to another family when the named font is not installed, so this stops
        // rather than draw the text in a different face.
        if (!"Courier Prime".equals(font.getFamily())) {
            throw new IllegalStateException("font Courier Prime missing (got " + font.getFamily() + ")");
        }
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(java.awt.Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        String[] lines = text.split("\n");
        double pitch = 1.5 * fm.getHeight();
        // Centres the block vertically: with two lines and font height h the block spans 1.5h + h,
        // so top = (480 - 2.5h) / 2, and each baseline then sits one ascent below its line's top.
        double top = (HEIGHT - pitch * (lines.length - 1) - fm.getHeight()) / 2;
        for (int i = 0; i < lines.length; i++) {
            int x = (WIDTH - fm.stringWidth(lines[i])) / 2;
            g.drawString(lines[i], x, (int) Math.round(top + i * pitch) + fm.getAscent());
        }
        g.dispose();
        // NV21 holds 640x480 luma bytes followed by interleaved V/U at quarter resolution, 460800
        // bytes in all; 128 in every chroma byte means no colour.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        byte[] gray = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();
        System.arraycopy(gray, 0, frame, 0, WIDTH * HEIGHT);
        return frame;
    }
}
