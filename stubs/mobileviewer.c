/*
 * Stand-in for the native decoder library "mobileviewer" that DVRManager loads
 * (System.loadLibrary("mobileviewer")). Frames from the stand-in DVR travel as
 * binary PPM images ("P6\n<w> <h>\n255\n" then w*h RGB bytes); GetDecodedFrame
 * parses one and scales it (nearest neighbour) to the asked width x height as
 * opaque ARGB ints. Anything else gives null, DecodeThread's "Decode Fail" path.
 * Initialization and Destruction hold no state.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libmobileviewer.so stubs/mobileviewer.c
 */
#include <jni.h>
#include <stdlib.h>

/* Reads one unsigned decimal number after any whitespace; -1 if there is none. */
static long read_number(const unsigned char *p, long len, long *pos)
{
	long value = -1;

	while (*pos < len && (p[*pos] == ' ' || p[*pos] == '\n' || p[*pos] == '\r' || p[*pos] == '\t'))
		(*pos)++;
	while (*pos < len && p[*pos] >= '0' && p[*pos] <= '9') {
		value = (value < 0 ? 0 : value * 10) + (p[*pos] - '0');
		if (value > 100000)
			return -1;
		(*pos)++;
	}
	return value;
}

JNIEXPORT void JNICALL
Java_com_garrario_mobileviewer2_datastructure_DVRManager_Initialization(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL
Java_com_garrario_mobileviewer2_datastructure_DVRManager_Destruction(JNIEnv *env, jobject self)
{
}

/*
 * Java declares (byte[] encodingImage, int imageLength, int mobileFlag, int width, int height)
 * and DecodeThread calls it with (data, length, 320, 240, i % 4): the third and fourth
 * arguments are the output width and height, the fifth the grid slot (unused here).
 */
JNIEXPORT jintArray JNICALL
Java_com_garrario_mobileviewer2_datastructure_DVRManager_GetDecodedFrame(JNIEnv *env, jobject self,
		jbyteArray encodingImage, jint imageLength, jint outWidth, jint outHeight, jint slot)
{
	long len, pos, width, height, maxval, x, y;
	unsigned char *data;
	jint *pixels;
	jintArray result = NULL;

	if (encodingImage == NULL || outWidth <= 0 || outHeight <= 0 || outWidth > 4096 || outHeight > 4096)
		return NULL;
	len = (*env)->GetArrayLength(env, encodingImage);
	if (imageLength < len)
		len = imageLength;
	if (len < 2)
		return NULL;

	data = malloc(len);
	if (data == NULL)
		return NULL;
	(*env)->GetByteArrayRegion(env, encodingImage, 0, len, (jbyte *)data);

	pos = 2;
	if (data[0] != 'P' || data[1] != '6')
		goto done;
	width = read_number(data, len, &pos);
	height = read_number(data, len, &pos);
	maxval = read_number(data, len, &pos);
	/* exactly one whitespace byte ends the header */
	if (width <= 0 || height <= 0 || maxval != 255 || pos >= len
			|| !(data[pos] == ' ' || data[pos] == '\n' || data[pos] == '\r' || data[pos] == '\t'))
		goto done;
	pos++;
	if (len - pos < width * height * 3)
		goto done;

	pixels = malloc(sizeof(jint) * outWidth * outHeight);
	if (pixels == NULL)
		goto done;
	for (y = 0; y < outHeight; y++) {
		const unsigned char *row = data + pos + (y * height / outHeight) * width * 3;
		for (x = 0; x < outWidth; x++) {
			const unsigned char *rgb = row + (x * width / outWidth) * 3;
			pixels[y * outWidth + x] = (jint)(0xFF000000u | ((unsigned)rgb[0] << 16) | ((unsigned)rgb[1] << 8) | rgb[2]);
		}
	}
	result = (*env)->NewIntArray(env, outWidth * outHeight);
	if (result != NULL)
		(*env)->SetIntArrayRegion(env, result, 0, outWidth * outHeight, pixels);
	free(pixels);
done:
	free(data);
	return result;
}
