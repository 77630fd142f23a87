package camera.camera2control;

import java.util.Set;

import o.l1_2;

import u.x_2;

import v.b1_2;
import v.c1_2;
import v.t0_2;
import v.u0_2;
import v.x0_2;
import v.y_2;

/**
 * Every lookup passes this object to b1_2, and u() returns the wrapped config, so all answers come
 * from config.
 */
public class Camera2Config implements c1_2 {
    public final y_2 config;

    public Camera2Config(y_2 config) {
        this.config = config;
    }

    @Override
    public Set a() {
        return b1_2.e(this);
    }

    @Override
    public Object b(y_2.a_2 option, Object defaultValue) {
        return b1_2.g(this, option, defaultValue);
    }

    @Override
    public Object c(y_2.a_2 option) {
        return b1_2.f(this, option);
    }

    @Override
    public boolean d(y_2.a_2 option) {
        return b1_2.a(this, option);
    }

    @Override
    public y_2.c_2 e(y_2.a_2 option) {
        return b1_2.c(this, option);
    }

    @Override
    public void i(String idPrefix, y_2.b_2 matcher) {
        b1_2.b(this, idPrefix, matcher);
    }

    @Override
    public Object t(y_2.a_2 option, y_2.c_2 priority) {
        return b1_2.h(this, option, priority);
    }

    @Override
    public y_2 u() {
        return this.config;
    }

    @Override
    public Set v(y_2.a_2 option) {
        return b1_2.d(this, option);
    }

    public static final class Builder implements x_2<Camera2Config> {
        public final u0_2 mutableOptions = u0_2.y();

        public static Builder fromConfig(y_2 source) {
            Builder builder = new Builder();
            // source.i gets only the "camera2.captureRequest.option." prefix and an l1_2 holding
            // both builder and source; options that fill the builder come through that call.
            source.i("camera2.captureRequest.option.", new l1_2(builder, source));
            return builder;
        }

        @Override
        public t0_2 a() {
            return this.mutableOptions;
        }

        public Camera2Config build() {
            // build passes mutableOptions to x0_2.x and wraps the result, so the builder's options
            // at this call make up the config.
            return new Camera2Config(x0_2.x(this.mutableOptions));
        }
    }
}
