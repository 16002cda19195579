/*
 * Native filters of com.melleren.meefon.image.JniImageUtil. Each takes the bitmap as row-major
 * ARGB ints with its width and height and returns a new array of the same size; alpha is kept.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define A(p) ((p) & 0xFF000000)
#define R(p) (((p) >> 16) & 0xFF)
#define G(p) (((p) >> 8) & 0xFF)
#define B(p) ((p) & 0xFF)

static int clamp(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }

static jint rgb(jint a, int r, int g, int b) {
	return a | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
}

static int luma(jint p) { return (R(p) * 299 + G(p) * 587 + B(p) * 114) / 1000; }

/* Pixel at (x, y) with the coordinates kept inside the image. */
static jint at(const jint *px, int w, int h, int x, int y) {
	x = x < 0 ? 0 : (x >= w ? w - 1 : x);
	y = y < 0 ? 0 : (y >= h ? h - 1 : y);
	return px[y * w + x];
}

/* Copies the Java array in; done() hands the result back as a new Java array. */
static jint *begin(JNIEnv *env, jintArray buf, int w, int h, jint **out) {
	jint *in = malloc(sizeof(jint) * (size_t) w * h);
	*out = malloc(sizeof(jint) * (size_t) w * h);
	(*env)->GetIntArrayRegion(env, buf, 0, w * h, in);
	memcpy(*out, in, sizeof(jint) * (size_t) w * h);
	return in;
}

static jintArray done(JNIEnv *env, jint *in, jint *out, int w, int h) {
	jintArray result = (*env)->NewIntArray(env, w * h);
	(*env)->SetIntArrayRegion(env, result, 0, w * h, out);
	free(in);
	free(out);
	return result;
}

#define FILTER(name, ...) JNIEXPORT jintArray JNICALL \
	Java_com_melleren_meefon_image_JniImageUtil_##name(JNIEnv *env, jclass cls, jintArray buf, jint w, jint h, ##__VA_ARGS__)

FILTER(toGray) {
	jint *out, *in = begin(env, buf, w, h, &out);
	for (int i = 0; i < w * h; i++) {
		int l = luma(in[i]);
		out[i] = rgb(A(in[i]), l, l, l);
	}
	return done(env, in, out, w, h);
}

/* Emboss: each pixel becomes the difference to its upper-left neighbour around mid-gray. */
FILTER(toRelief) {
	jint *out, *in = begin(env, buf, w, h, &out);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			jint p = in[y * w + x], q = at(in, w, h, x - 1, y - 1);
			int l = luma(p) - luma(q) + 128;
			out[y * w + x] = rgb(A(p), l, l, l);
		}
	return done(env, in, out, w, h);
}

/* Box blur over a (2 * size + 1) square. */
FILTER(toVague, jint size) {
	jint *out, *in = begin(env, buf, w, h, &out);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int r = 0, g = 0, b = 0, n = 0;
			for (int dy = -size; dy <= size; dy++)
				for (int dx = -size; dx <= size; dx++) {
					jint q = at(in, w, h, x + dx, y + dy);
					r += R(q); g += G(q); b += B(q); n++;
				}
			out[y * w + x] = rgb(A(in[y * w + x]), r / n, g / n, b / n);
		}
	return done(env, in, out, w, h);
}

/* Oil paint: each pixel takes the mean colour of the most common brightness band around it. */
FILTER(toChangeToOil) {
	jint *out, *in = begin(env, buf, w, h, &out);
	const int radius = 2, bands = 16;
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int count[16] = {0}, r[16] = {0}, g[16] = {0}, b[16] = {0}, best = 0;
			for (int dy = -radius; dy <= radius; dy++)
				for (int dx = -radius; dx <= radius; dx++) {
					jint q = at(in, w, h, x + dx, y + dy);
					int k = luma(q) * bands / 256;
					count[k]++; r[k] += R(q); g[k] += G(q); b[k] += B(q);
					if (count[k] > count[best])
						best = k;
				}
			out[y * w + x] = rgb(A(in[y * w + x]), r[best] / count[best], g[best] / count[best],
					b[best] / count[best]);
		}
	return done(env, in, out, w, h);
}

/* A light of strength a at (cx, cy), fading out at radius rad. */
FILTER(toSunshine, jint cx, jint cy, jint rad, jint a) {
	jint *out, *in = begin(env, buf, w, h, &out);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			double d = sqrt((double) (x - cx) * (x - cx) + (double) (y - cy) * (y - cy));
			if (d < rad) {
				jint p = in[y * w + x];
				int add = (int) (a * (1.0 - d / rad));
				out[y * w + x] = rgb(A(p), R(p) + add, G(p) + add, B(p) + add);
			}
		}
	return done(env, in, out, w, h);
}

FILTER(toNegatives) {
	jint *out, *in = begin(env, buf, w, h, &out);
	for (int i = 0; i < w * h; i++)
		out[i] = rgb(A(in[i]), 255 - R(in[i]), 255 - G(in[i]), 255 - B(in[i]));
	return done(env, in, out, w, h);
}

/* Within radius rad of (cx, cy) the image is enlarged a times. */
FILTER(toMagnifier, jint cx, jint cy, jint rad, jfloat a) {
	jint *out, *in = begin(env, buf, w, h, &out);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			if ((x - cx) * (x - cx) + (y - cy) * (y - cy) < rad * rad)
				out[y * w + x] = at(in, w, h, cx + (int) ((x - cx) / a), cy + (int) ((y - cy) / a));
	return done(env, in, out, w, h);
}

/* A bulging mirror within radius rad: a pixel at distance d shows the one at rad * (d / rad)^a. */
FILTER(toDistortingMirror, jint cx, jint cy, jint rad, jfloat a) {
	jint *out, *in = begin(env, buf, w, h, &out);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			double d = sqrt((double) (x - cx) * (x - cx) + (double) (y - cy) * (y - cy));
			if (d > 0 && d < rad) {
				double k = rad * pow(d / rad, a) / d;
				out[y * w + x] = at(in, w, h, cx + (int) ((x - cx) * k), cy + (int) ((y - cy) * k));
			}
		}
	return done(env, in, out, w, h);
}

/* Vignette: outside radius rad of (cx, cy) the image darkens towards the corners. */
FILTER(toChangeToLomo, jint cx, jint cy, jint rad) {
	jint *out, *in = begin(env, buf, w, h, &out);
	double far = sqrt((double) cx * cx + (double) cy * cy) - rad;
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			double d = sqrt((double) (x - cx) * (x - cx) + (double) (y - cy) * (y - cy)) - rad;
			if (d > 0) {
				jint p = in[y * w + x];
				double k = 1.0 - 0.8 * (far > 0 ? fmin(d / far, 1.0) : 1.0);
				out[y * w + x] = rgb(A(p), (int) (R(p) * k), (int) (G(p) * k), (int) (B(p) * k));
			}
		}
	return done(env, in, out, w, h);
}

/* Neon: the edges glow on black, each channel from its own gradient. */
FILTER(toChangeToNeon) {
	jint *out, *in = begin(env, buf, w, h, &out);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			jint p = in[y * w + x], right = at(in, w, h, x + 1, y), down = at(in, w, h, x, y + 1);
			int c[3], s[3] = {16, 8, 0};
			for (int i = 0; i < 3; i++) {
				int v = (p >> s[i]) & 0xFF;
				int dx = v - ((right >> s[i]) & 0xFF), dy = v - ((down >> s[i]) & 0xFF);
				c[i] = (int) (2 * sqrt((double) dx * dx + dy * dy));
			}
			out[y * w + x] = rgb(A(p), c[0], c[1], c[2]);
		}
	return done(env, in, out, w, h);
}

/* TV: rows in threes, each row lit in one primary with the group's mean of that colour. */
FILTER(toChangeToTV) {
	jint *out, *in = begin(env, buf, w, h, &out);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int top = y - y % 3, sum = 0, n = 0, line = y % 3;
			for (int k = top; k < top + 3 && k < h; k++, n++)
				sum += (in[k * w + x] >> (16 - 8 * line)) & 0xFF;
			out[y * w + x] = A(in[y * w + x]) | (clamp(sum / n) << (16 - 8 * line));
		}
	return done(env, in, out, w, h);
}

/* Brick: black and white only, split at mid brightness. */
FILTER(toChangeToBrick) {
	jint *out, *in = begin(env, buf, w, h, &out);
	for (int i = 0; i < w * h; i++) {
		int v = luma(in[i]) >= 128 ? 255 : 0;
		out[i] = rgb(A(in[i]), v, v, v);
	}
	return done(env, in, out, w, h);
}

/* Old photo: sepia. */
FILTER(toChangeToOld) {
	jint *out, *in = begin(env, buf, w, h, &out);
	for (int i = 0; i < w * h; i++) {
		int r = R(in[i]), g = G(in[i]), b = B(in[i]);
		out[i] = rgb(A(in[i]), (int) (0.393 * r + 0.769 * g + 0.189 * b),
				(int) (0.349 * r + 0.686 * g + 0.168 * b), (int) (0.272 * r + 0.534 * g + 0.131 * b));
	}
	return done(env, in, out, w, h);
}

/* Sharpen: each pixel plus the difference to the mean of its four neighbours. */
FILTER(toChangeToSharpen) {
	jint *out, *in = begin(env, buf, w, h, &out);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			jint p = in[y * w + x], n[4] = {at(in, w, h, x - 1, y), at(in, w, h, x + 1, y),
					at(in, w, h, x, y - 1), at(in, w, h, x, y + 1)};
			int r = 5 * R(p), g = 5 * G(p), b = 5 * B(p);
			for (int i = 0; i < 4; i++) {
				r -= R(n[i]); g -= G(n[i]); b -= B(n[i]);
			}
			out[y * w + x] = rgb(A(p), r, g, b);
		}
	return done(env, in, out, w, h);
}
