/*
 * JNI 库 imagecompress：ImageCompress.encode / decode 的本地实现，JPEG 2000 编解码交给 libopenjp2。
 * encode：二进制 PPM (P6, 255) -> JP2 文件，单质量层，压缩比 rate（0 表示不限），开启多分量变换。
 * decode：JP2 文件 -> 二进制 PPM；截断后补零、没有 EOC 的码流也能解出。
 * 成功返回 0，失败返回非 0。
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <openjpeg.h>

static int encode_file(const char *in, const char *out, double rate) {
    FILE *f = fopen(in, "rb");
    if (!f) return 1;
    int w = 0, h = 0, maxval = 0;
    int ok = fscanf(f, "P6 %d %d %d", &w, &h, &maxval) == 3 && fgetc(f) != EOF && w > 0 && h > 0 && maxval == 255;
    unsigned char *rgb = ok ? malloc((size_t)w * h * 3) : NULL;
    ok = rgb && fread(rgb, 3, (size_t)w * h, f) == (size_t)w * h;
    fclose(f);
    opj_image_t *image = NULL;
    if (ok) {
        opj_image_cmptparm_t cmpt[3] = {0};
        for (int c = 0; c < 3; c++) {
            cmpt[c].dx = cmpt[c].dy = 1;
            cmpt[c].w = w;
            cmpt[c].h = h;
            cmpt[c].prec = 8;
        }
        image = opj_image_create(3, cmpt, OPJ_CLRSPC_SRGB);
        ok = image != NULL;
    }
    if (ok) {
        image->x1 = w;
        image->y1 = h;
        for (size_t i = 0; i < (size_t)w * h; i++)
            for (int c = 0; c < 3; c++) image->comps[c].data[i] = rgb[i * 3 + c];
        opj_cparameters_t params;
        opj_set_default_encoder_parameters(&params);
        params.tcp_numlayers = 1;
        params.tcp_rates[0] = (float)rate;
        params.cp_disto_alloc = 1;
        params.tcp_mct = 1;
        /* 分辨率级数不能超过图片短边所允许的 */
        while (params.numresolution > 1 && (1 << (params.numresolution - 1)) > (w < h ? w : h)) params.numresolution--;
        opj_codec_t *codec = opj_create_compress(OPJ_CODEC_JP2);
        opj_stream_t *stream = NULL;
        ok = codec && opj_setup_encoder(codec, &params, image)
             && (stream = opj_stream_create_default_file_stream(out, OPJ_FALSE)) != NULL
             && opj_start_compress(codec, image, stream) && opj_encode(codec, stream) && opj_end_compress(codec, stream);
        if (stream) opj_stream_destroy(stream);
        if (codec) opj_destroy_codec(codec);
    }
    if (image) opj_image_destroy(image);
    free(rgb);
    return ok ? 0 : 1;
}

static int decode_file(const char *in, const char *out) {
    opj_dparameters_t params;
    opj_set_default_decoder_parameters(&params);
    opj_codec_t *codec = opj_create_decompress(OPJ_CODEC_JP2);
    opj_stream_t *stream = opj_stream_create_default_file_stream(in, OPJ_TRUE);
    opj_image_t *image = NULL;
    int ok = codec && stream && opj_setup_decoder(codec, &params)
             && opj_read_header(stream, codec, &image) && opj_decode(codec, stream, image);
    if (ok) opj_end_decompress(codec, stream); /* 截断的码流没有 EOC，这里只会告警 */
    ok = ok && image->numcomps >= 3;
    FILE *f = ok ? fopen(out, "wb") : NULL;
    if (f) {
        OPJ_UINT32 w = image->comps[0].w, h = image->comps[0].h;
        fprintf(f, "P6\n%u %u\n255\n", w, h);
        for (size_t i = 0; i < (size_t)w * h; i++)
            for (int c = 0; c < 3; c++) fputc(image->comps[c].data[i], f);
        ok = fclose(f) == 0;
    } else {
        ok = 0;
    }
    if (image) opj_image_destroy(image);
    if (stream) opj_stream_destroy(stream);
    if (codec) opj_destroy_codec(codec);
    return ok ? 0 : 1;
}

JNIEXPORT jint JNICALL Java_com_dradebex_util_imageio_ImageCompress_encode(JNIEnv *env, jobject self, jstring inputPath, jstring outputPath, jstring rate) {
    const char *in = (*env)->GetStringUTFChars(env, inputPath, NULL);
    const char *out = (*env)->GetStringUTFChars(env, outputPath, NULL);
    const char *r = (*env)->GetStringUTFChars(env, rate, NULL);
    int res = encode_file(in, out, atof(r));
    (*env)->ReleaseStringUTFChars(env, inputPath, in);
    (*env)->ReleaseStringUTFChars(env, outputPath, out);
    (*env)->ReleaseStringUTFChars(env, rate, r);
    return res;
}

JNIEXPORT jint JNICALL Java_com_dradebex_util_imageio_ImageCompress_decode(JNIEnv *env, jobject self, jstring inputPath, jstring outputPath) {
    const char *in = (*env)->GetStringUTFChars(env, inputPath, NULL);
    const char *out = (*env)->GetStringUTFChars(env, outputPath, NULL);
    int res = decode_file(in, out);
    (*env)->ReleaseStringUTFChars(env, inputPath, in);
    (*env)->ReleaseStringUTFChars(env, outputPath, out);
    return res;
}
