/*
 * Arranges visible children in rows the way words fill a paragraph, starting a new row when the
 * next child would pass the right padding edge, and can fill rows from right to left. onMeasure
 * measures each child and splits the children into lines. For each line it records the spacing,
 * height, width the children span and child count in four parallel lists, and it resolves the
 * vertical gap and total height. onLayout reads those lists and fields by line index to place each
 * child, so it depends on the measure pass before it. XML attributes read once in the constructor
 * set the behaviour, and setGravity can change gravity later.
 */
package com.lanreren.freemusicdownloader.Myvieww;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lanreren.freemusicdownloader.R;

import java.util.ArrayList;
import java.util.List;

public class My_Floayout extends ViewGroup
{
    private static final String TAG = "My_Floayout";
    /**
     * Height chosen in onMeasure, padding and gaps included; onLayout subtracts it from the view
     * height to centre or bottom-align the block of lines.
     */
    private int totalHeight;
    /**
     * When false, or when the width spec is UNSPECIFIED, every visible child stays on one line.
     */
    private boolean wrapping;
    /**
     * Read as colWidth in onMeasure. Unless it is -65536, it is both the gap counted after each
     * child and the spacing computeSpacing returns. At -65536 the counted gap becomes itemSpacing
     * and the spacing spreads each line's spare width.
     */
    private int itemWidth;
    private int itemSpacing;
    /**
     * Rule for the final line: -65538 treats it like the others, -65537 copies the previous line's
     * spacing, and any other value goes to computeSpacing as the preferred spacing.
     */
    private int lastLineSpacing;
    /**
     * At -65536 onMeasure stretches the gaps to fill the given height, or uses 0 when the height
     * is UNSPECIFIED.
     */
    private float lineSpacing;
    /**
     * Gap resolved by the last onMeasure and added below each line in onLayout.
     */
    private float verticalSpacing;
    private boolean rightToLeft;
    /**
     * Only the first maxLines lines add to the measured height; onLayout still positions the
     * children of every line.
     */
    private int maxLines;
    private int gravity;
    private int childGravity;
    /**
     * One entry per line in each of the four lists, appended in line order by onMeasure and read
     * by the same index in onLayout and alignmentOffset.
     */
    private List<Float> lineSpacings;
    private List<Integer> lineHeights;
    private List<Integer> lineLeftovers;
    private List<Integer> lineCounts;

    public My_Floayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        wrapping = true;
        itemWidth = 0;
        itemSpacing = 0;
        lastLineSpacing = -65538;
        lineSpacing = 0f;
        verticalSpacing = 0f;
        rightToLeft = false;
        maxLines = Integer.MAX_VALUE;
        gravity = -1;
        childGravity = -65536;
        lineSpacings = new ArrayList();
        lineHeights = new ArrayList();
        lineLeftovers = new ArrayList();
        lineCounts = new ArrayList();
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.My_Floayout, 0, 0);
        try {
            wrapping = typedArray.getBoolean(R.styleable.My_Floayout_flowLineWrapping, true);
            try {
                // If getInt throws NumberFormatException, the value is read again as a dimension
                // in whole pixels; the spacing attributes below repeat this pattern.
                itemWidth = typedArray.getInt(R.styleable.My_Floayout_flowItemWidth, 0);
            }
            catch (NumberFormatException e) {
                itemWidth = typedArray.getDimensionPixelSize(R.styleable.My_Floayout_flowItemWidth, (int)getDefaultSpacing());
            }
            try {
                itemSpacing = typedArray.getInt(R.styleable.My_Floayout_flowMinItemSpacing, 0);
            }
            catch (NumberFormatException e) {
                itemSpacing = typedArray.getDimensionPixelSize(R.styleable.My_Floayout_flowMinItemSpacing, (int)getDefaultSpacing());
            }
            try {
                lastLineSpacing = typedArray.getInt(R.styleable.My_Floayout_flowLastLineSpacing, -65538);
            }
            catch (NumberFormatException e) {
                lastLineSpacing = typedArray.getDimensionPixelSize(R.styleable.My_Floayout_flowLastLineSpacing, (int)getDefaultSpacing());
            }
            try {
                lineSpacing = typedArray.getInt(R.styleable.My_Floayout_flowRowSpacing, 0);
            }
            catch (NumberFormatException e) {
                // lineSpacing is a float, so its fallback keeps the fractional pixel size.
                lineSpacing = typedArray.getDimension(R.styleable.My_Floayout_flowRowSpacing, getDefaultSpacing());
            }
            maxLines = typedArray.getInt(R.styleable.My_Floayout_flowMaxLines, Integer.MAX_VALUE);
            rightToLeft = typedArray.getBoolean(R.styleable.My_Floayout_flowRtl, false);
            gravity = typedArray.getInt(R.styleable.My_Floayout_flowGravity, -1);
            childGravity = typedArray.getInt(R.styleable.My_Floayout_flowRowVerticalGravity, -65536);
        } finally {
            // In finally, so the TypedArray is recycled even when a read throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional size that setMeasuredDimension replaces at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Cleared on every pass because measure can run several times before layout and the lists
        // are only appended to.
        lineSpacings.clear();
        this.lineHeights.clear();
        lineLeftovers.clear();
        lineCounts.clear();
        int count = this.getChildCount();
        int columnContentWidth = widthSize - this.getPaddingLeft() - this.getPaddingRight();
        boolean wrap = widthMode != MeasureSpec.UNSPECIFIED && this.wrapping;
        // An UNSPECIFIED width leaves no spare width to spread, so -65536 falls back to a gap of
        // 0.
        int colWidth = this.itemWidth == -65536 && widthMode == MeasureSpec.UNSPECIFIED ? 0 : this.itemWidth;
        float horSpace = (colWidth == -65536) ? this.itemSpacing : colWidth;
        int currentColCount = 0;
        int totalChildWidth = 0;
        int rowHeight = 0;
        int rowWidth = 0;
        int contentWidth = 0;
        int contentHeight = 0;

        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {

                int lMargin = 0;
                int tMargin = 0;
                int rMargin = 0;
                int bMargin = 0;

                LayoutParams params = child.getLayoutParams();
                if (params instanceof MarginLayoutParams) {
                    // Support margins
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, contentHeight);
                    MarginLayoutParams marginParams = (MarginLayoutParams) params;
                    lMargin = marginParams.leftMargin;
                    rMargin = marginParams.rightMargin;
                    tMargin = marginParams.topMargin;
                    bMargin = marginParams.bottomMargin;
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                }
                int childWidth = child.getMeasuredWidth() + lMargin + rMargin;
                int childHeight = child.getMeasuredHeight() + tMargin + bMargin;
                // With 300 px of content width and rowWidth 250, an 80 px child gives 330 > 300,
                // so the current line is recorded and the child opens the next one. A first child
                // wider than the content width records an empty line, with count 0 and height 0,
                // before it.
                if (wrap && rowWidth + childWidth > columnContentWidth) {
                    this.lineSpacings.add(computeSpacing(colWidth, columnContentWidth, totalChildWidth, currentColCount));
                    this.lineCounts.add(currentColCount);
                    this.lineHeights.add(rowHeight);
                    // rowWidth counts a gap after every child, so one gap is removed to get the
                    // span of the line's children.
                    this.lineLeftovers.add(rowWidth - (int) horSpace);

                    // a new line started,
                    if (lineSpacings.size() <= maxLines) {
                        contentHeight += rowHeight;
                    }
                    contentWidth = Math.max(contentWidth, rowWidth);
                    currentColCount = 1;
                    // The new line holds this child and the gap after it, matching how the else
                    // branch grows rowWidth.
                    rowWidth = (int) horSpace + childWidth;
                    rowHeight = childHeight;
                    totalChildWidth = childWidth;
                } else {
                    ++currentColCount;
                    rowWidth += childWidth + horSpace;
                    totalChildWidth += childWidth;
                    rowHeight = Math.max(rowHeight, childHeight);
                }
            }
        }

        // Spacing of the last line
        if (lastLineSpacing == -65537) {
            // With -65537 and only one line there is nothing to copy, so the spacing is computed
            // as for any line.
            if (lineSpacings.size() > 0)
                lineSpacings.add(lineSpacings.get(lineSpacings.size() - 1));
            else
                lineSpacings.add(computeSpacing(colWidth, columnContentWidth, totalChildWidth, currentColCount));
        } else if (lastLineSpacing != -65538){
            lineSpacings.add(computeSpacing(lastLineSpacing, columnContentWidth, totalChildWidth, currentColCount));
        } else {
            lineSpacings.add(computeSpacing(colWidth, columnContentWidth, totalChildWidth, currentColCount));
        }
        // The last line is recorded even with no visible children, so each list holds at least one
        // entry.
        this.lineCounts.add(currentColCount);
        this.lineHeights.add(rowHeight);
        this.lineLeftovers.add(rowWidth - (int) horSpace);
        if (lineSpacings.size() <= maxLines) {
            contentHeight += rowHeight;
        }
        contentWidth = Math.max(contentWidth, rowWidth);

        int desiredWidth;
        // computeSpacing spreads the children across the whole width here, so the view asks for
        // all of it.
        if (colWidth == -65536) {
            desiredWidth = widthSize;
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            desiredWidth = contentWidth + this.getPaddingLeft() + this.getPaddingRight();
        } else {
            desiredWidth = Math.min(contentWidth + this.getPaddingLeft() + this.getPaddingRight(), widthSize);
        }

        int desiredHeight = contentHeight + this.getPaddingTop() + this.getPaddingBottom();

        final int lineCount = Math.min(lineSpacings.size(), maxLines);
        final float verSpace = (this.lineSpacing == -65536f && heightMode == MeasureSpec.UNSPECIFIED) ? 0 : this.lineSpacing;

        if (verSpace == -65536f) {
            if (lineCount > 1) {
                // Both operands are ints, so the division truncates before the float store: height
                // 500, measured 400 and 3 lines give 100 / 2 = 50 px per gap.
                this.verticalSpacing = (heightSize - desiredHeight) / (lineCount - 1);
            } else {
                this.verticalSpacing = 0f;
            }

            desiredHeight = heightSize;
        } else {
            this.verticalSpacing = verSpace;

            if (lineCount > 1) {
                if (heightMode == MeasureSpec.UNSPECIFIED) {
                    // n lines have n - 1 gaps; 3 lines with a 10 px gap add 20 px.
                    desiredHeight += verticalSpacing * (lineCount - 1);
                } else {
                    desiredHeight = Math.min((int) (desiredHeight + verticalSpacing * (lineCount - 1)), heightSize);
                }
            }
        }
        this.totalHeight = desiredHeight;
        // An EXACTLY spec overrides the computed size on either axis.
        this.setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : desiredWidth, heightMode == MeasureSpec.EXACTLY ? heightSize : desiredHeight);

    }


    /**
     * Places children line by line from the lists onMeasure filled. Vertical gravity positions the
     * block of lines, horizontal gravity each line, and childGravity each child within its line.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();
        int currentLeft = rightToLeft ? this.getWidth() - paddingRight : paddingLeft;
        // The default gravity of -1 sets every bit, so neither switch case matches and lines start
        // at the top.
        int vertGravity = this.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizGravity = this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (vertGravity) {
            case Gravity.CENTER_VERTICAL:
                // Shifts the block down by half the spare height: height 600, no padding and
                // totalHeight 400 start the first line at 100.
                paddingTop += (b - t - paddingTop - paddingBottom - this.totalHeight) / 2;
                break;
            case Gravity.BOTTOM: {
                int extraPadding = (b - t - paddingTop - paddingBottom - this.totalHeight);
                paddingTop += extraPadding;
                break;
            }
        }
        // Right to left, the offset moves a line leftwards from the right edge.
        currentLeft += (rightToLeft ? -1 : 1) * alignmentOffset(horizGravity, r - l, paddingLeft + paddingRight, 0);
        final int cGravity = childGravity & Gravity.VERTICAL_GRAVITY_MASK;
        int count = this.getChildCount();
        int childIndex = 0;

//      Layout the children
        for (int row = 0, rowCount = lineCounts.size(); row < rowCount; ++row) {
            int columnCount = this.lineCounts.get(row);
            int rowHeight = this.lineHeights.get(row);
            float colSpacing = this.lineSpacings.get(row);

//          Position the children horizontally
            for (int count2 = 0; count2 < columnCount && childIndex < count; ++childIndex) {
                View child = getChildAt(childIndex);
                if( child.getVisibility() != GONE )
                    ++count2;
                else
                    continue;

                LayoutParams lp = child.getLayoutParams();
                int lMargin = 0, rMargin = 0, tMargin = 0, bMargin = 0;
                if (lp instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLp = (MarginLayoutParams) lp;
                    lMargin = marginLp.leftMargin;
                    rMargin = marginLp.rightMargin;
                    tMargin = marginLp.topMargin;
                    bMargin = marginLp.bottomMargin;
                }
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int childTop = paddingTop + tMargin;

                if (cGravity == Gravity.BOTTOM) {
                    // The child's bottom margin edge rests on the bottom of the line.
                    childTop = paddingTop + rowHeight - bMargin -childHeight;
                } else if (cGravity == Gravity.CENTER_VERTICAL) {
                    // A 60 px line and a 40 px child without margins give an offset of 10.
                    childTop += (rowHeight - tMargin - bMargin - childHeight)/2;
                }

                if (rightToLeft) {
                    int childRight = currentLeft - rMargin;
                    child.layout(childRight - childWidth, childTop, childRight,
                            childTop + childHeight);
                    // Steps left past this child, its margins and the line's spacing.
                    currentLeft -= childWidth + colSpacing + lMargin + rMargin;
                } else {
                    child.layout(currentLeft + lMargin, childTop, currentLeft + lMargin + childWidth,
                            childTop + childHeight);
                    currentLeft += childWidth + colSpacing + lMargin + rMargin;
                }
            }

//          Move to next line
            currentLeft = rightToLeft ? this.getWidth() - paddingRight : paddingLeft;
            currentLeft += (rightToLeft ? -1 : 1) * alignmentOffset(horizGravity, r - l, paddingLeft + paddingRight, row + 1);
            // paddingTop serves as the running top: the next line starts below this line's height
            // plus the resolved gap.
            paddingTop += rowHeight + verticalSpacing;
        }
    }

    // Horizontal offset of a line for the given horizontal gravity
    private int alignmentOffset(int alignment, int width, int contentWidth, int lineNumber) {
        // An offset applies only when itemWidth is not -65536 and the line has a child. Centered with width 400, padding 40 and leftover 160: (400 -
        // 40 - 160) / 2 = 100.
        if(itemWidth != -65536 && lineNumber < lineLeftovers.size() && lineNumber < lineCounts.size() && lineCounts.get(lineNumber) > 0) {
            int gravClipped = alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
            switch(gravClipped) {
                case Gravity.CENTER_HORIZONTAL:
                    return (width - contentWidth - lineLeftovers.get(lineNumber)) / 2;
                case 2:
                case 4:
                default:
                    return 0;
                case Gravity.LEFT:
                    return 0;
                case Gravity.RIGHT:
                    // With width 400, padding 40 and a 160 px line, the offset is 200, so the line
                    // ends at the right padding edge.
                    return width - contentWidth - lineLeftovers.get(lineNumber);
            }
        } else {
            return 0;
        }
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Wrapping as MarginLayoutParams lets the margin branches in onMeasure and onLayout read
        // the child's margins.
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(this.getContext(), attrs);
    }

    /**
     * Only a new value triggers requestLayout.
     */
    public void setGravity(int gravity) {
        if(this.gravity != gravity) {
            this.gravity = gravity;
            requestLayout();
        }
    }

    /**
     * Returns preferredSpacing unless it is -65536. In that case the spare width is shared among
     * the count - 1 gaps by integer division: width 300, children 239 and 4 children give 61 / 3 =
     * 20. With fewer than two children it returns 0.
     */
    private static float computeSpacing(int preferredSpacing, int maxSpacing, int contentSpacing, int count) {
        if(preferredSpacing == -65536) {
            return count > 1?(maxSpacing - contentSpacing) / (count - 1):0.0F;
        } else {
            return preferredSpacing;
        }
    }

    private float getDefaultSpacing() {
        // Converts 0 dp to pixels, which is 0 on any display, so the dimension fallbacks default
        // to 0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, this.getResources().getDisplayMetrics());
    }
}
