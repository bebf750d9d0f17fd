package com.pririria.cybagerun.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;

/**
 * Stand-in for the phone's face detector, whose native library Robolectric lacks (it would always
 * find no face). Registered for every run in robolectric.properties. It counts faces by a plain
 * rule: each separate region of skin-coloured pixels covering at least 1% of the image is a face.
 * Real pixels need Robolectric's NATIVE graphics mode.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    private static final int STEP = 4;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        int columns = bitmap.getWidth() / STEP;
        int rows = bitmap.getHeight() / STEP;
        boolean[][] skin = new boolean[rows][columns];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                skin[row][column] = isSkin(bitmap.getPixel(column * STEP, row * STEP));
            }
        }
        int minimumCells = Math.max(1, rows * columns / 100);
        int found = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                if (skin[row][column] && regionSize(skin, row, column) >= minimumCells) {
                    found++;
                }
            }
        }
        return Math.min(found, faces.length);
    }

    /** Size of the 4-connected skin region at (row, column), which is cleared as it is counted. */
    private static int regionSize(boolean[][] skin, int row, int column) {
        ArrayDeque<int[]> pending = new ArrayDeque<>();
        pending.add(new int[]{row, column});
        skin[row][column] = false;
        int size = 0;
        while (!pending.isEmpty()) {
            int[] cell = pending.poll();
            size++;
            int[][] neighbours = {{cell[0] + 1, cell[1]}, {cell[0] - 1, cell[1]}, {cell[0], cell[1] + 1}, {cell[0], cell[1] - 1}};
            for (int[] next : neighbours) {
                if (next[0] >= 0 && next[0] < skin.length && next[1] >= 0 && next[1] < skin[0].length && skin[next[0]][next[1]]) {
                    skin[next[0]][next[1]] = false;
                    pending.add(next);
                }
            }
        }
        return size;
    }

    /** A common RGB rule for skin tones. */
    private static boolean isSkin(int pixel) {
        int red = Color.red(pixel);
        int green = Color.green(pixel);
        int blue = Color.blue(pixel);
        int max = Math.max(red, Math.max(green, blue));
        int min = Math.min(red, Math.min(green, blue));
        return red > 95 && green > 40 && blue > 20 && max - min > 15 && Math.abs(red - green) > 15 && red > green && red > blue;
    }
}
