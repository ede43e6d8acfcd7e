/**
 * Defines a rectangular region using integer coordinates for {@code left}, {@code right},
 * {@code bottom} and {@code top} and provides a method {@code contains} that tests whether a point
 * lies within the given region.
 * 
 * <p>At construction time, an arbitrary {@code TerrainSegment}, a width, a height and an anchor are
 * supplied. The region is centered horizontally on the specified segment; vertically its bottom
 * edge lies at the anchor minus the segment's height.</p>
 */
public class Region {
   /** X coordinate of the left edge. */
   public int left;

   /** X coordinate of the right edge. */
   public int right;

   /** Y coordinate of the bottom edge. */
   public int bottom;

   /** Y coordinate of the top edge. */
   public int top;

   /** Width of the region. */
   public int width;

   /** Height of the region. */
   public int height;

   /** Reference Y value the bottom edge is measured from. */
   private int anchor;

   /**
    * Calculates coordinates for {@code left}, {@code right}, {@code bottom} and {@code top}.
    * 
    * <p>The values for {@code left} and {@code right} are calculated so that the edges result
    * horizontally centered on {@code segment}.</p> 
    * 
    * @param segment the segment the created {@code Region} is horizontally centered on
    * @param width region width
    * @param height region height
    * @param anchor reference Y value from which the segment's height is subtracted
    */
   public Region(TerrainSegment segment, int width, int height, int anchor) {
      this.width = width;
      this.height = height;
      this.anchor = anchor;

      // Centers the region on the segment: half of the segment width left over after subtracting
      // the region width. Integer division truncates toward zero, so an odd leftover shifts the
      // region left by up to one unit; if width exceeds the segment width the left edge falls
      // before segment.left.
      this.left = (segment.right - segment.left - width) / 2 + segment.left;
      this.right = left + width;
      this.bottom = anchor - segment.height;
      // Top is bottom minus height, so top is numerically below bottom, as in screen coordinates
      // where Y grows downward.
      this.top = bottom - height;
   }

   /**
    * Returns {@code true} if the given point lies within the given region, otherwise
    * {@code false}.
    * @param x X coordinate of point to test
    * @param y Y coordinate of point to test
    * @return {@code true} if the given point lies within the region, otherwise {@code false} 
    */
   public boolean contains(int x, int y) {
      // All four edges are inclusive, so a point on the border counts as inside.
      return x >= left && x <= right && y <= bottom && y >= top;
   }

}
