package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Draws five stars into one cached bitmap, which is built on a posted task and then copied on each
 * draw. Every public entry point goes through a SafeDK wrapper that does nothing when the SDK is
 * disabled.
 */
public class StarRatingView extends View {

    // Количество звёзд
    private static final int STARS_ON_VIEW = 5;

    // Цвета звезды
    private static final int STAR_COLOR_SELECTED = 0xFFF7931E;
    private static final int STAR_COLOR_DESELECTED = 0xFFCCCCCC;

    // Отношение внутреннего радиуса звезды к внешнему
    private static final float STAR_TOP_BEAM_RADIUS = 0.45f; // r

    // Рейтинг максимальному и минимальному
    private static final float RATING_MAX = 5.0f;
    private static final float RATING_MIN = 0.0f;

    // Краска для звёзд; создаётся только при включённом SDK
    private static Paint starPaint;

    // Размер звезды: используется для просчёта отношений сторон
    private int starSize;

    // Рейтинг звёзд
    private float rating;

    // Отступ между звёздами
    private float starsPadding;

    // Если true, то идёт процесс построения битмапы
    private boolean redrawPending;

    // Предварительно сформированное изображение рейтинга
    @Nullable
    private Bitmap ratingBitmap;

    static {
        // starPaint is created only when the SDK is enabled. Every method that uses it runs only
        // behind a wrapper that checks the same flag first.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.my.target", "Lcom/my/target/fy;-><clinit>()V");
            initPaint();
            instance.stopMeasure("Lcom/my/target/fy;-><clinit>()V");
        }
    }

    /**
     * Подготовка краски для заполнения звёзд
     */
    static void initPaint() {
        // One paint is shared by all instances, so each drawing method sets its color right before
        // it draws.
        starPaint = new Paint();
        starPaint.setAntiAlias(true);
        starPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Конструктор
     */
    public StarRatingView(@NonNull Context context) {
        // logConstruction() runs before any constructor body, because this(...) must be the first
        // statement. The measurement it starts is stopped only after the delegated constructor
        // returns.
        this(context, logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fy;-><init>(Landroid/content/Context;)V");
    }

    private StarRatingView(Context context, StartTimeStats stats) {
        // The context is passed through unchanged. The helper exists so that logging and measuring
        // happen before the View constructor runs.
        super(startConstructionMeasure(context));
    }

    private static StartTimeStats logConstruction() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    private static Context startConstructionMeasure(Context context) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/fy;-><init>(Landroid/content/Context;)V");
        return context;
    }

    /**
     * Перестройка битмапы у переданного вида
     */
    static void applyRatingUpdate(StarRatingView view) {
        view.updateRatingBitmap();
    }

    /**
     * Задание размер звезды
     */
    public void applyStarSize(int value) {
        starSize = value;
        ratingBitmap = null;
        requestLayout();
    }

    /**
     * Задание рейтинга
     */
    public void applyRating(float value) {
        // The description is set before the range check, so it keeps the caller's value even when
        // the rating is replaced.
        setContentDescription(Float.toString(value));

        // Коррекция
        if ((value > RATING_MAX) || (value < RATING_MIN)) {
            DebugLog.debug("Rating is out of bounds: " + value);
            // Values outside 0..5 are reset to 0, not moved to the nearest bound: both 7 and -1
            // become 0.
            value = RATING_MIN;
        }

        // Установка нового значения
        rating = value;
        ratingBitmap = null;

        // Перерисовка с новыми параметрами
        invalidate();
    }

    /**
     * Задание отступа между звёздами
     */
    public void applyStarsPadding(float value) {
        starsPadding = value;
        ratingBitmap = null;
        requestLayout();
    }

    /**
     * Задание размеров
     */
    protected void applyMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = starSize;
        if (size <= 0) {
            // A star size of 0 or less means none was set. The height spec is used instead and
            // stored, so the bitmap build uses the same size. The width spec is ignored.
            size = View.MeasureSpec.getSize(heightMeasureSpec);
            this.starSize = size;
        }

        // Padding goes only between stars. For example, size 20 and padding 4 measure 20*5 + 4*4 =
        // 116 by 20.
        setMeasuredDimension((int) (size * STARS_ON_VIEW + starsPadding * (STARS_ON_VIEW - 1)), size);
    }

    /**
     * Отрисовка
     */
    protected void applyDraw(Canvas canvas) {

        // Битмапы ещё нет, ожидаем готовности битмапы прежде чем её рисовать
        if (ratingBitmap == null) {

            // Есть размер звезды
            if (starSize > 0) {

                // Ещё не идёт перестройка
                if (!redrawPending) {

                    // Установка флага о том, что идёт перестройка
                    redrawPending = true;

                    // Отправление события на перестройку битмапы
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The build runs after the current draw pass. Until it clears
                            // redrawPending, later onDraw calls post nothing more. The build ends
                            // with invalidate(), so the next onDraw draws the bitmap.
                            runRatingUpdate(StarRatingView.this);
                        }
                    });
                }
            }
        }
        // Битмапы готова, отрисовываем её
        else {

            // Отрисовка битмапы начиная с левого верхнего угла
            canvas.drawBitmap(ratingBitmap, 0.0f, 0.0f, null);
        }
    }

    /**
     * Построение битмапы рейтинга
     */
    private void buildRatingBitmap() {

        // Ограничение
        if (starSize <= 0) {
            // With no size, ratingBitmap stays null and applyDraw keeps drawing nothing.
            return;
        }

        // Звёзды, которые нужно отрисовать полностью
        final int fullStars = (int) Math.floor(rating);

        // Пустые звёзды
        final int emptyStars = (int) Math.ceil(RATING_MAX - rating);

        // Оценка подходит для обработки частично заполненной звездой
        final boolean ratingAllowsToUsePartialStar = (rating - fullStars) >= 0.2f;

        // Старт рисования
        int startX = 0;

        // Готовый битмап рейтинга
        try {
            // For rating 3.6 this draws 3 full stars and ceil(1.4) = 2 empty ones. The fraction
            // 0.6 is at least 0.2, so the first empty star also gets a partial fill. For 3.1 the
            // fraction is 0.1, so the fourth star stays grey. startX is an int, so the float
            // offset is truncated: size 20, padding 2.5 and 3 full stars give 67, not 67.5. The
            // bitmap is (size + padding) * 5 wide, which is 120 for size 20 and padding 4, one
            // padding more than the measured 116.
            ratingBitmap = Bitmap.createBitmap((int) ((starSize + starsPadding) * STARS_ON_VIEW), starSize,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError ignored) {
            DebugLog.debug("Unable to create rating bitmap because of OOME");
            // On failure ratingBitmap stays null and redrawPending stays true, so applyDraw posts
            // no further build.
            return;
        }

        // Рисовальщик для битмапы
        Canvas ratingCanvas = new Canvas(ratingBitmap);

        // Рисуем закрашенные звёзды
        drawStar(startX, starSize, STAR_COLOR_SELECTED, ratingCanvas, fullStars);

        // Смещение старта заполнения для отрисовки полупустой (заполнение) звезды
        startX += (starSize + starsPadding) * fullStars;

        // Рисуем пустые звёзды
        drawStar(startX, starSize, STAR_COLOR_DESELECTED, ratingCanvas, emptyStars);

        // По пороговым значениям оценки определим - возможно первую пустую звезду надо
        // заполнить частично
        if (ratingAllowsToUsePartialStar) {

            // Если да, то отрисуем с учётом того в каком процентном соотношении
            drawPartialStar(startX, starSize,
                    (float) (rating - Math.floor(rating)), ratingCanvas);
        }

        // Необходимо отрисовать
        invalidate();

        // Установка флага о том, что перестройка завершена
        redrawPending = false;
    }

    /**
     * Отрисовка подряд идущих звёзд одного цвета
     */
    private void applyDrawStar(int startX, int size, int color, Canvas canvas, int count) {

        // Ручка рисования цвета color
        starPaint.setColor(color);

        // Отрисовываем путь всех звёзд на холсте
        canvas.drawPath(createStarPath(startX, size / 2, count), starPaint);
    }

    /**
     * Построение пути по координатам
     */
    @NonNull
    private Path buildStarPath(int startStarX, float radius, int count) {

        // Готовим путь
        Path path = new Path();

        // Режим заливки
        path.setFillType(Path.FillType.EVEN_ODD);

        // Непосредственная подготовка пути
        for (int i = 0; i < count; i++) {
            // Star i is centered at startStarX + radius + i * (2 * radius + starsPadding). With
            // radius 10 and padding 4, the centers are 10, 34 and 58. The radius is size / 2 in
            // integer math, so an odd size loses a pixel: 25 gives radius 12 and a star 24 wide.
            float index = i;

            // Получаем центр звезды
            double centerX = startStarX + radius + index * radius * 2.0f + index * starsPadding;
            double outerRadius = radius;

            // #1 #2. Направляем перо
            float x = (float) (centerX + Math.sin(0.0) * outerRadius);
            float bottom = 2.0f * radius;
            // Angles run clockwise from straight up. The y value 2r - (r + cos * r) puts the
            // center at y = r with y growing downward. Angle 0 gives (centerX, 0), the top tip.
            path.moveTo(x, bottom - (float) (Math.cos(0.0) * outerRadius + outerRadius));
            double innerRadius = STAR_TOP_BEAM_RADIUS * radius;
            // Inner vertices use 0.45 of the outer radius. Each sits pi/5 (36 degrees) after its
            // tip, halfway to the next one.
            path.lineTo((float) (centerX + Math.sin(0.6283185307179586) * innerRadius),
                    bottom - (float) (outerRadius + Math.cos(0.6283185307179586) * innerRadius));

            // #3 #4. Чертим остальные лучи звезды
            for (int j = 1; j < 5; j++) {
                // Tips are 2*pi/5 (72 degrees) apart. The starting tip plus j = 1..4 gives five
                // tips and ten vertices in all.
                double angle = 1.2566370614359172 * j;
                path.lineTo((float) (Math.sin(angle) * outerRadius + centerX),
                        bottom - (float) (outerRadius + Math.cos(angle) * outerRadius));
                double innerAngle = angle + 0.6283185307179586;
                path.lineTo((float) (centerX + Math.sin(innerAngle) * innerRadius),
                        bottom - (float) (Math.cos(innerAngle) * innerRadius + outerRadius));
            }
        }

        // #5. Замыкаем контур
        path.close();

        // Готовый путь для звёзд
        return path;
    }

    /**
     * Отрисовка полупустой (заполненой)
     */
    private void applyDrawPartialStar(int startX, int size, float percent, Canvas canvas) {

        // Ручка рисования
        starPaint.setColor(STAR_COLOR_SELECTED);

        // Готовим путь одной звезды
        final Path path = createStarPath(0, size / 2, 1);

        // Прямоугольник в котором будет отрисовываться полузвезда
        final float width = size * percent;
        // The star is drawn at x = 0 into a bitmap only size * percent wide, so only its left part
        // is kept. The target rect has the same width, so that part is copied unscaled at startX,
        // over the grey star already there. For size 20 and percent 0.6 this is 12 px.
        final Rect destinationRect = new Rect(startX, 0,
                (int) (startX + width),
                size);

        // Создаём битмапу вырезки
        final Bitmap bitmap = Bitmap.createBitmap((int) width, size,
                Bitmap.Config.ARGB_8888);

        // Теперь чертим наш путь
        new Canvas(bitmap).drawPath(path, starPaint);

        // Отрисовываем фигуру на холсте - в прямоугольник вписываем bitmap
        canvas.drawBitmap(bitmap, null, destinationRect, starPaint);
    }

    // Обёртки ниже пишут вызов в журнал SafeDK и замеряют время выполнения

    @NonNull
    private Path createStarPath(int startStarX, float radius, int count) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;->a(IFI)Landroid/graphics/Path;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // When the SDK is disabled, the result of generateEmptyObject is returned instead of a
            // star path.
            return (Path) DexBridge.generateEmptyObject("Landroid/graphics/Path;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fy;->a(IFI)Landroid/graphics/Path;");
        Path path = buildStarPath(startStarX, radius, count);
        instance.stopMeasure("Lcom/my/target/fy;->a(IFI)Landroid/graphics/Path;");
        return path;
    }

    private void drawPartialStar(int startX, int size, float percent, @NonNull Canvas canvas) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;->a(IIFLandroid/graphics/Canvas;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // When the SDK is disabled, nothing is drawn and starPaint is not touched.
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fy;->a(IIFLandroid/graphics/Canvas;)V");
        applyDrawPartialStar(startX, size, percent, canvas);
        instance.stopMeasure("Lcom/my/target/fy;->a(IIFLandroid/graphics/Canvas;)V");
    }

    private void drawStar(int startX, int size, int color, @NonNull Canvas canvas, int count) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;->a(IIILandroid/graphics/Canvas;I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fy;->a(IIILandroid/graphics/Canvas;I)V");
        applyDrawStar(startX, size, color, canvas, count);
        instance.stopMeasure("Lcom/my/target/fy;->a(IIILandroid/graphics/Canvas;I)V");
    }

    /**
     * Static entry point used by the task posted from applyDraw.
     */
    static void runRatingUpdate(StarRatingView view) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;->a(Lcom/my/target/fy;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fy;->a(Lcom/my/target/fy;)V");
        applyRatingUpdate(view);
        instance.stopMeasure("Lcom/my/target/fy;->a(Lcom/my/target/fy;)V");
    }

    /**
     * Отрисовка звёзд рейтинга
     */
    private void updateRatingBitmap() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;->dt()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fy;->dt()V");
        buildRatingBitmap();
        instance.stopMeasure("Lcom/my/target/fy;->dt()V");
    }

    /**
     * Переопределение события при перерисовке
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;->onDraw(Landroid/graphics/Canvas;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // When the SDK is disabled, the default View drawing is used.
            super.onDraw(canvas);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fy;->onDraw(Landroid/graphics/Canvas;)V");
        applyDraw(canvas);
        instance.stopMeasure("Lcom/my/target/fy;->onDraw(Landroid/graphics/Canvas;)V");
    }

    /**
     * Событие перед установкой размеров View
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // When the SDK is disabled, the view is measured as 0 by 0 and takes no space. The
            // super call runs first, and its result is then overwritten.
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fy;->onMeasure(II)V");
        applyMeasure(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/my/target/fy;->onMeasure(II)V");
    }

    /**
     * Задаём рейтинг от RATING_MIN до RATING_MAX
     */
    public void setRating(float value) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;->setRating(F)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // When the SDK is disabled, the value is dropped and the content description is left
            // unchanged.
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fy;->setRating(F)V");
        applyRating(value);
        instance.stopMeasure("Lcom/my/target/fy;->setRating(F)V");
    }

    /**
     * Устанавливаем размер звезды
     */
    public void setStarSize(int value) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;->setStarSize(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fy;->setStarSize(I)V");
        applyStarSize(value);
        instance.stopMeasure("Lcom/my/target/fy;->setStarSize(I)V");
    }

    /**
     * Задание отступа между звёздами
     */
    public void setStarsPadding(float value) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fy;->setStarsPadding(F)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fy;->setStarsPadding(F)V");
        applyStarsPadding(value);
        instance.stopMeasure("Lcom/my/target/fy;->setStarsPadding(F)V");
    }
}
