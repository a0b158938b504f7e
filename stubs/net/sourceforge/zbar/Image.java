// Stand-in for ZBar's Image: a greyscale ("Y800"/"GREY") frame, one luminance byte per pixel.
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    byte[] data;

    public Image(int width, int height, String format) {
        if (!"Y800".equals(format) && !"GREY".equals(format)) {
            throw new IllegalArgumentException("unsupported image format: " + format);
        }
        this.width = width;
        this.height = height;
    }

    /** The first width*height bytes are read (so an NV21 camera frame works too). */
    public void setData(byte[] data) {
        this.data = data;
    }
}
