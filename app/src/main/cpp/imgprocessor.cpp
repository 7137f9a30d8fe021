// libimgprocessor: the native half of ocr.PhotoAnalyzer (007) and test.TestActivity (006), on OpenCV.
// Bitmaps are read and written through android.graphics.Bitmap's Java methods (getPixels/setPixels),
// so the same code runs on a device and under Robolectric.
#include <jni.h>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>
#include <opencv2/photo.hpp>
#include <algorithm>
#include <string>
#include <vector>

namespace {

// The longest side that nativeCompressBitmap keeps.
const int kMaxSide = 4096;
// The weakest edge (grey-level spread in a 3x3 neighbourhood) taken for the stroke of a letter.
const int kMinEdge = 24;

// An ARGB int is B,G,R,A in memory on little-endian machines, so the pixels are a BGRA Mat.
cv::Mat readBitmap(JNIEnv *env, jobject bitmap) {
    jclass cls = env->GetObjectClass(bitmap);
    int w = env->CallIntMethod(bitmap, env->GetMethodID(cls, "getWidth", "()I"));
    int h = env->CallIntMethod(bitmap, env->GetMethodID(cls, "getHeight", "()I"));
    jintArray px = env->NewIntArray(w * h);
    env->CallVoidMethod(bitmap, env->GetMethodID(cls, "getPixels", "([IIIIIII)V"), px, 0, w, 0, 0, w, h);
    cv::Mat bgra(h, w, CV_8UC4), bgr;
    env->GetIntArrayRegion(px, 0, w * h, reinterpret_cast<jint *>(bgra.data));
    env->DeleteLocalRef(px);
    cv::cvtColor(bgra, bgr, cv::COLOR_BGRA2BGR);
    return bgr;
}

void writePixels(JNIEnv *env, jobject bitmap, const cv::Mat &bgr) {
    cv::Mat bgra;
    cv::cvtColor(bgr, bgra, cv::COLOR_BGR2BGRA);
    jintArray px = env->NewIntArray(bgr.cols * bgr.rows);
    env->SetIntArrayRegion(px, 0, bgr.cols * bgr.rows, reinterpret_cast<const jint *>(bgra.data));
    jclass cls = env->GetObjectClass(bitmap);
    env->CallVoidMethod(bitmap, env->GetMethodID(cls, "setPixels", "([IIIIIII)V"), px, 0, bgr.cols, 0, 0,
                        bgr.cols, bgr.rows);
    env->DeleteLocalRef(px);
}

jobject newBitmap(JNIEnv *env, const cv::Mat &bgr) {
    jclass cls = env->FindClass("android/graphics/Bitmap");
    jclass config = env->FindClass("android/graphics/Bitmap$Config");
    jobject argb = env->GetStaticObjectField(
        config, env->GetStaticFieldID(config, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jobject bitmap = env->CallStaticObjectMethod(
        cls, env->GetStaticMethodID(cls, "createBitmap", "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"),
        bgr.cols, bgr.rows, argb);
    writePixels(env, bitmap, bgr);
    return bitmap;
}

cv::Rect readRect(JNIEnv *env, jobject rect) {
    jclass cls = env->GetObjectClass(rect);
    int l = env->GetIntField(rect, env->GetFieldID(cls, "left", "I"));
    int t = env->GetIntField(rect, env->GetFieldID(cls, "top", "I"));
    int r = env->GetIntField(rect, env->GetFieldID(cls, "right", "I"));
    int b = env->GetIntField(rect, env->GetFieldID(cls, "bottom", "I"));
    return cv::Rect(cv::Point(l, t), cv::Point(r, b));
}

jobject newRect(JNIEnv *env, const cv::Rect &r) {
    jclass cls = env->FindClass("android/graphics/Rect");
    return env->NewObject(cls, env->GetMethodID(cls, "<init>", "(IIII)V"), r.x, r.y, r.x + r.width, r.y + r.height);
}

jobjectArray newRects(JNIEnv *env, const std::vector<cv::Rect> &rects) {
    jobjectArray array = env->NewObjectArray(rects.size(), env->FindClass("android/graphics/Rect"), nullptr);
    for (size_t i = 0; i < rects.size(); i++) env->SetObjectArrayElement(array, i, newRect(env, rects[i]));
    return array;
}

// Null entries (a corner the OCR did not give) are left out.
std::vector<cv::Point> readPoints(JNIEnv *env, jobjectArray points) {
    std::vector<cv::Point> out;
    for (jsize i = 0, n = points ? env->GetArrayLength(points) : 0; i < n; i++) {
        jobject p = env->GetObjectArrayElement(points, i);
        if (!p) continue;
        jclass cls = env->GetObjectClass(p);
        out.emplace_back(env->GetIntField(p, env->GetFieldID(cls, "x", "I")),
                         env->GetIntField(p, env->GetFieldID(cls, "y", "I")));
        env->DeleteLocalRef(p);
    }
    return out;
}

// Text areas: edges (morphological gradient) binarized with Otsu, joined along the rows into
// words and lines, and the bounding rect of each blob that is big enough.
std::vector<cv::Rect> findTextAreas(const cv::Mat &bgr) {
    cv::Mat gray, grad, bin;
    cv::cvtColor(bgr, gray, cv::COLOR_BGR2GRAY);
    cv::morphologyEx(gray, grad, cv::MORPH_GRADIENT, cv::getStructuringElement(cv::MORPH_ELLIPSE, {3, 3}));
    // edges fainter than kMinEdge are no text, also where Otsu finds nothing stronger
    if (cv::threshold(grad, bin, 0, 255, cv::THRESH_BINARY | cv::THRESH_OTSU) < kMinEdge)
        cv::threshold(grad, bin, kMinEdge, 255, cv::THRESH_BINARY);
    cv::morphologyEx(bin, bin, cv::MORPH_CLOSE, cv::getStructuringElement(cv::MORPH_RECT, {9, 5}));
    std::vector<std::vector<cv::Point>> contours;
    cv::findContours(bin, contours, cv::RETR_EXTERNAL, cv::CHAIN_APPROX_SIMPLE);
    std::vector<cv::Rect> rects;
    for (auto &c : contours) {
        cv::Rect r = cv::boundingRect(c);
        if (r.width >= 4 && r.height >= 6 && size_t(r.area()) < bgr.total() / 2) rects.push_back(r);
    }
    return rects;
}

// The text areas filled back from their surroundings.
cv::Mat inpaint(const cv::Mat &bgr, const cv::Mat &mask) {
    cv::Mat grown, out;
    cv::dilate(mask, grown, cv::getStructuringElement(cv::MORPH_RECT, {5, 5}));
    cv::inpaint(bgr, grown, out, 3, cv::INPAINT_TELEA);
    return out;
}

cv::Mat areaMask(const cv::Mat &bgr, const std::vector<cv::Rect> &rects) {
    cv::Mat mask = cv::Mat::zeros(bgr.size(), CV_8U);
    for (auto &r : rects) mask(r & cv::Rect({}, bgr.size())) = 255;
    return mask;
}

// The photo an analyzer is made from.
struct Analyzer {
    cv::Mat source;
};

// The block at roi without its text: the lines' polygons (or, without lines, the block's corners,
// or else the whole block) are inpainted from the block and a margin around it.
jobject genBitmap(JNIEnv *env, jlong ptr, jobject roi, jobjectArray corners, jobjectArray lines) {
    const cv::Mat &src = reinterpret_cast<Analyzer *>(ptr)->source;
    cv::Rect block = readRect(env, roi) & cv::Rect({}, src.size());
    if (block.empty()) return nullptr;
    int pad = std::max(8, block.height / 4);
    cv::Rect around = (block + cv::Size(2 * pad, 2 * pad) - cv::Point(pad, pad)) & cv::Rect({}, src.size());
    cv::Mat part = src(around), mask = cv::Mat::zeros(part.size(), CV_8U);
    std::vector<std::vector<cv::Point>> polys;
    for (jsize i = 0, n = lines ? env->GetArrayLength(lines) : 0; i < n; i++) {
        auto line = static_cast<jobjectArray>(env->GetObjectArrayElement(lines, i));
        polys.push_back(readPoints(env, line));
        env->DeleteLocalRef(line);
    }
    if (polys.empty()) polys.push_back(readPoints(env, corners));
    cv::Point shift = block.tl() - around.tl();
    for (auto &poly : polys) {
        for (auto &p : poly) p += shift;
        if (poly.size() >= 3) cv::fillPoly(mask, std::vector<std::vector<cv::Point>>{poly}, 255);
    }
    if (cv::countNonZero(mask) == 0) mask(block - around.tl()) = 255;
    return newBitmap(env, inpaint(part, mask)(block - around.tl()));
}

// True when the text is lighter than its background: the pixels in the corners' polygon split
// in two by Otsu, and the smaller part (the strokes) is the light one.
bool revertTextColor(const cv::Mat &bgr, const std::vector<cv::Point> &corners) {
    cv::Mat gray, mask = cv::Mat::zeros(bgr.size(), CV_8U), bin;
    cv::cvtColor(bgr, gray, cv::COLOR_BGR2GRAY);
    if (corners.size() >= 3) cv::fillPoly(mask, std::vector<std::vector<cv::Point>>{corners}, 255);
    else mask = 255;
    std::vector<uchar> px;
    for (int y = 0; y < gray.rows; y++)
        for (int x = 0; x < gray.cols; x++)
            if (mask.at<uchar>(y, x)) px.push_back(gray.at<uchar>(y, x));
    if (px.empty()) return false;
    cv::threshold(cv::Mat(px), bin, 0, 255, cv::THRESH_BINARY | cv::THRESH_OTSU);
    return cv::countNonZero(bin) * 2 < static_cast<int>(px.size());
}

std::string base64(const std::vector<uchar> &data) {
    static const char *abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    std::string out;
    for (size_t i = 0; i < data.size(); i += 3) {
        unsigned v = data[i] << 16 | (i + 1 < data.size() ? data[i + 1] << 8 : 0) | (i + 2 < data.size() ? data[i + 2] : 0);
        out += abc[v >> 18 & 63];
        out += abc[v >> 12 & 63];
        out += i + 1 < data.size() ? abc[v >> 6 & 63] : '=';
        out += i + 2 < data.size() ? abc[v & 63] : '=';
    }
    return out;
}

}  // namespace

#define PHOTO(name) JNICALL Java_com_cylerex_translate_ocr_PhotoAnalyzer_##name
#define TEST(name) JNICALL Java_com_cylerex_translate_test_TestActivity_##name

extern "C" {

JNIEXPORT jstring PHOTO(getBase64Native)(JNIEnv *env, jclass, jobject bitmap) {
    std::vector<uchar> jpeg;
    cv::imencode(".jpg", readBitmap(env, bitmap), jpeg, {cv::IMWRITE_JPEG_QUALITY, 90});
    return env->NewStringUTF(base64(jpeg).c_str());
}

// Scaled down in proportion when its longest side is over kMaxSide, else the bitmap itself.
JNIEXPORT jobject PHOTO(nativeCompressBitmap)(JNIEnv *env, jclass, jobject bitmap) {
    cv::Mat bgr = readBitmap(env, bitmap), small;
    double scale = double(kMaxSide) / std::max(bgr.cols, bgr.rows);
    if (scale >= 1) return bitmap;
    cv::resize(bgr, small, {}, scale, scale, cv::INTER_AREA);
    return newBitmap(env, small);
}

JNIEXPORT jobject PHOTO(nativeGetBoundingRect)(JNIEnv *env, jclass, jint width, jint height, jobjectArray points) {
    std::vector<cv::Point> p = readPoints(env, points);
    return newRect(env, p.empty() ? cv::Rect() : cv::boundingRect(p) & cv::Rect(0, 0, width, height));
}

JNIEXPORT jboolean PHOTO(nativeFindRevertTextColor)(JNIEnv *env, jclass, jobject bitmap, jobjectArray corners) {
    return revertTextColor(readBitmap(env, bitmap), readPoints(env, corners));
}

JNIEXPORT jobjectArray PHOTO(nativeFindTextAreaFast)(JNIEnv *env, jclass, jobject bitmap) {
    return newRects(env, findTextAreas(readBitmap(env, bitmap)));
}

JNIEXPORT jobject PHOTO(nativeCreate)(JNIEnv *env, jclass cls, jobject bitmap) {
    auto *analyzer = new Analyzer{readBitmap(env, bitmap)};
    return env->NewObject(cls, env->GetMethodID(cls, "<init>", "(J)V"), reinterpret_cast<jlong>(analyzer));
}

JNIEXPORT void PHOTO(nativeRecycle)(JNIEnv *, jclass, jlong ptr) {
    delete reinterpret_cast<Analyzer *>(ptr);
}

// nativeGenBitmap is internal, so Kotlin names it after the module: nativeGenBitmap$translation.
JNIEXPORT jobject PHOTO(nativeGenBitmap_00024translation)(JNIEnv *env, jclass, jlong ptr, jobject roi, jobjectArray corners,
                                                               jobjectArray lines) {
    return genBitmap(env, ptr, roi, corners, lines);
}

JNIEXPORT jobject PHOTO(testnativeGenBitmap)(JNIEnv *env, jclass, jlong ptr, jobject area, jobjectArray lines) {
    return genBitmap(env, ptr, area, nullptr, lines);
}

// For OCR: black text on white, binarized against the local mean.
JNIEXPORT jobject TEST(processor)(JNIEnv *env, jobject, jobject bitmap) {
    cv::Mat gray, bin, out;
    cv::cvtColor(readBitmap(env, bitmap), gray, cv::COLOR_BGR2GRAY);
    cv::adaptiveThreshold(gray, bin, 255, cv::ADAPTIVE_THRESH_MEAN_C, cv::THRESH_BINARY, 31, 10);
    cv::cvtColor(bin, out, cv::COLOR_GRAY2BGR);
    return newBitmap(env, out);
}

// The picture with its text areas inpainted away.
JNIEXPORT jobject TEST(dealPicture)(JNIEnv *env, jobject, jobject bitmap) {
    cv::Mat bgr = readBitmap(env, bitmap);
    return newBitmap(env, inpaint(bgr, areaMask(bgr, findTextAreas(bgr))));
}

// The picture turned so that its text lines run level.
JNIEXPORT jobject TEST(imageRecify)(JNIEnv *env, jobject, jobject bitmap) {
    cv::Mat bgr = readBitmap(env, bitmap), gray, bin, out;
    cv::cvtColor(bgr, gray, cv::COLOR_BGR2GRAY);
    cv::threshold(gray, bin, 0, 255, cv::THRESH_BINARY | cv::THRESH_OTSU);
    if (cv::countNonZero(bin) * 2 > static_cast<int>(bin.total())) bin = 255 - bin;
    std::vector<cv::Point> ink;
    cv::findNonZero(bin, ink);
    if (ink.size() < 3) return newBitmap(env, bgr);
    cv::RotatedRect box = cv::minAreaRect(ink);
    float angle = box.size.width < box.size.height ? box.angle - 90 : box.angle;
    cv::Mat turn = cv::getRotationMatrix2D(cv::Point2f(bgr.cols / 2.f, bgr.rows / 2.f), angle, 1);
    cv::warpAffine(bgr, out, turn, bgr.size(), cv::INTER_LINEAR, cv::BORDER_REPLICATE);
    return newBitmap(env, out);
}

// A copy with a red frame around each text area.
JNIEXPORT jobject TEST(getTextArea)(JNIEnv *env, jobject, jobject bitmap) {
    cv::Mat bgr = readBitmap(env, bitmap);
    for (auto &r : findTextAreas(bgr)) cv::rectangle(bgr, r, {0, 0, 255}, 2);
    return newBitmap(env, bgr);
}

// In place: the text areas painted over with the picture's theme colour (its commonest colour).
JNIEXPORT void TEST(dealThemeColor)(JNIEnv *env, jobject, jobject bitmap) {
    cv::Mat bgr = readBitmap(env, bitmap);
    std::vector<int> count(512);
    for (auto it = bgr.begin<cv::Vec3b>(); it != bgr.end<cv::Vec3b>(); ++it)
        count[((*it)[0] >> 5) * 64 + ((*it)[1] >> 5) * 8 + ((*it)[2] >> 5)]++;
    int c = std::max_element(count.begin(), count.end()) - count.begin();
    cv::Scalar theme(c / 64 * 32 + 16, c / 8 % 8 * 32 + 16, c % 8 * 32 + 16);
    bgr.setTo(theme, areaMask(bgr, findTextAreas(bgr)));
    writePixels(env, bitmap, bgr);
}

}  // extern "C"
