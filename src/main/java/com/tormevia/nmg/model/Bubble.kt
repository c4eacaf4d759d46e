package com.tormevia.nmg.model

class Bubble
