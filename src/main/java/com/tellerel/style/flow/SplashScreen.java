/*
 * Runs a splash animation as a JMata state machine. A SplashInput starts it, setup draws the first
 * frame, and then each ADVANCE input runs one step that slides and fades the image and queues the
 * next. Past 1500 ms of animation the latch is counted down once so a waiting caller can go on.
 * DESTROY_SPLASH, sent when the activity is finishing or a step fails, hands a SplashImage to
 * SplashEnd, which frees the bitmap on the view's thread and terminates the machine. View changes
 * are always posted, never made directly by the state functions.
 */
package com.tellerel.style.flow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.helper.DisplayHelper;

import java.util.concurrent.CountDownLatch;

import kr.co.plasticcity.jmata.JMBuilder;
import kr.co.plasticcity.jmata.JMata;
import kr.co.plasticcity.jmata.annotation.StateFunc;
import kr.co.plasticcity.jmata.function.JMConsumer;

public class SplashScreen {
    private static final String TAG = SplashScreen.class.getSimpleName();

    public static <T> void input(T inputValue) {
        JMata.inputTo(SplashScreen.class, inputValue);
    }

    public static void startMachine() {
        JMata.buildMachine(SplashScreen.class, new JMConsumer() {
            @SuppressWarnings("unchecked")
            public void accept(Object object) {
                JMBuilder builder = (JMBuilder) object;
                configureBuilder(builder);
            }
        });
    }

    private static void configureBuilder(JMBuilder builder) {
        // Replaces any machine already registered for this class, dropping whatever animation
        // state it held.
        builder.ifPresentThenReplaceWithThis(new JMConsumer() {
            @SuppressWarnings("unchecked")
            public void accept(Object object) {
                JMBuilder.StartStateDefiner startStateDefiner = (JMBuilder.StartStateDefiner) object;
                defineStates(startStateDefiner);
            }
        });
    }

    private static void defineStates(JMBuilder.StartStateDefiner startStateDefiner) {
        final SplashAnimator animator = new SplashAnimator();
        final SplashEnd end = new SplashEnd();

        // SplashStart has no actions; a SplashInput both switches to the animator and, through
        // whenEnterFrom, is handed to setup.
        startStateDefiner.defineStartState(SplashStart.class)
                .whenInput(SplashInput.class).switchTo(SplashAnimator.class).apply().defineState(SplashAnimator.class)
                .whenEnterFrom(SplashInput.class).doThis(new JMConsumer() {
            public void accept(Object object) {
                animator.setup((SplashInput) object);
            }
        })
                .whenInput(SplashEvent.ADVANCE).doThis(new JMConsumer() {
            public void accept(Object object) {
                animator.animate((SplashEvent) object);
            }
        }).switchToSelf()
                .whenInput(SplashEvent.DESTROY_SPLASH).doThis(new JMConsumer() {
            public void accept(Object object) {
                animator.emitImage((SplashEvent) object);
            }
        }).switchToSelf()
                .whenInput(SplashImage.class).switchTo(SplashEnd.class).apply().defineState(SplashEnd.class)
                .whenEnterFrom(SplashImage.class).doThis(new JMConsumer() {
            public void accept(Object object) {
                end.finish((SplashImage) object);
            }
        })
                .apply()
                .buildAndRun();
    }

    public static class SplashInput {
        private CountDownLatch latch;

        private LauncherActivity activity;

        private ImageView imageView;
        private int durationMs;

        public SplashInput(LauncherActivity activity, CountDownLatch latch, ImageView imageView, int durationMs) {
            this.activity = activity;
            this.latch = latch;
            this.imageView = imageView;
            this.durationMs = durationMs;
        }
    }

    static class SplashAnimator {
        private CountDownLatch latch;

        private LauncherActivity activity;
        private ImageView imageView;
        private Bitmap bitmap;

        private Matrix matrix;

        private float scale;
        private float offsetX;
        private float alpha;

        private int elapsed;
        private int lastTime;

        private boolean switched;

        @StateFunc
        void setup(SplashInput input) {
            this.activity = input.activity;
            this.latch = input.latch;
            this.imageView = input.imageView;
            // Decodes the resource whose id is passed in the durationMs field.
            this.bitmap = BitmapFactory.decodeResource(activity.getResources(), input.durationMs);

            this.matrix = new Matrix();
            // Scales the bitmap to the screen height; offsetX is how far the scaled width
            // overhangs the screen, which is the full slide distance. For a 1500 by 2000 bitmap on
            // a 1080 by 1920 screen, scale is 0.96 and offsetX is 1440 minus 1080, or 360.
            this.scale = DisplayHelper.screenHeight / (float) bitmap.getHeight();
            this.offsetX = bitmap.getWidth() * scale - DisplayHelper.screenWidth;
            this.alpha = 0f;
            matrix.postScale(scale, scale);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    drawFrame();
                    input(SplashEvent.ADVANCE);
                }
            });

            this.elapsed = 0;
            this.lastTime = (int) SystemClock.uptimeMillis();
            this.switched = false;

            // The first ADVANCE is queued once the first frame is drawn, and each animate call
            // queues the next, so the frame loop runs through the machine's input queue.
        }

        void drawFrame() {
            imageView.setImageBitmap(bitmap);
            imageView.setImageMatrix(matrix);
        }

        @StateFunc
        void animate(SplashEvent input) {
            try {
                // A finishing activity ends the loop: no ADVANCE is queued, only DESTROY_SPLASH.
                if (activity.isFinishing()) {
                    SplashScreen.input(SplashEvent.DESTROY_SPLASH);
                } else {
                    // keep at least 17 ms between frames
                    int elapsedFrameMs = (int) SystemClock.uptimeMillis() - lastTime;
                    if (elapsedFrameMs < 17) {
                        Thread.sleep(17 - elapsedFrameMs);
                    }

                    // elapsed grows by real time since the previous frame, sleep included, and is
                    // clamped at 2000 ms, the end of the slide.
                    elapsed += (int) SystemClock.uptimeMillis() - lastTime;
                    lastTime = (int) SystemClock.uptimeMillis();

                    if (elapsed > 2000) {
                        elapsed = 2000;
                    }

                    matrix.setScale(scale, scale);
                    // At elapsed 1000 with offsetX 360 the image shifts 180 px left. Alpha is
                    // elapsed squared over 90000, so 150 ms gives 0.25, and it reaches 1 at 300
                    // ms, well before the slide ends.
                    matrix.postTranslate(-offsetX * elapsed / 2000.0f, 0.0f);
                    alpha = elapsed * elapsed / 90000.0f;
                    if (alpha > 1.0f) {
                        alpha = 1.0f;
                    }

                    // The main thread gets its own copy: this thread goes on changing the matrix
                    final Matrix frame = new Matrix(matrix);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            applyFrame(frame);
                        }
                    });

                    // switched makes the countdown happen once, on the first frame past 1500 ms,
                    // while the animation keeps running to 2000.
                    if (elapsed > 1500 && !switched) {
                        switched = true;
                        latch.countDown();
                    }

                    // Once elapsed is clamped to 2000 no ADVANCE follows, so the final frame stays
                    // until DESTROY_SPLASH arrives.
                    if (elapsed < 2000) {
                        input(SplashEvent.ADVANCE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the latch is still counted down so a waiter is not left blocked,
                // and the splash is torn down.
                latch.countDown();
                input(SplashEvent.DESTROY_SPLASH);
            }
        }

        void applyFrame(Matrix frame) {
            imageView.setImageMatrix(frame);
            imageView.setAlpha(alpha);
        }

        @StateFunc
        void emitImage(SplashEvent input) {
            // Packs the view and bitmap into a SplashImage; that input moves the machine to
            // SplashEnd.
            input(new SplashImage(imageView, bitmap));
        }
    }

    static class SplashImage {
        private ImageView imageView;
        private Bitmap bitmap;

        public SplashImage(ImageView imageView, Bitmap bitmap) {
            this.imageView = imageView;
            this.bitmap = bitmap;
        }
    }

    static class SplashEnd {
        @StateFunc
        void finish(final SplashImage image) {
            try {
                // Recycling is posted through the view, so it runs on the UI thread instead of
                // here.
                image.imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        recycleImage(image);
                    }
                });
            } catch (Exception e) {
                return;
            } finally {
                // Runs whether or not the post threw, so the machine is terminated on every path.
                JMata.terminateMachine(SplashScreen.class);
            }
        }

        static void recycleImage(SplashImage splashImage) {
            // The view lets go of the bitmap before it is recycled, since drawing a recycled
            // bitmap fails.
            splashImage.imageView.setImageBitmap(null);
            splashImage.bitmap.recycle();
        }
    }

    public enum SplashEvent {
        ADVANCE,
        DESTROY_SPLASH;
    }

    /**
     * Empty marker used only as the start state's class.
     */
    static class SplashStart {
    }
}
